/*
 * Contract with two no-argument operations, desconectar and interromper.
 */
package br.ind.neos.sun.app.Ensaio;

public interface IExecucaoDeEnsaio {
    void desconectar();

    void interromper();
}
