package br.ind.neos.sun.devices;

/**
 * Interface para ser implementada pelas classes que devem receber dados.
 */
public interface IOnReceiveData {
    public void OnReceiveData(int data[], int size);
}
