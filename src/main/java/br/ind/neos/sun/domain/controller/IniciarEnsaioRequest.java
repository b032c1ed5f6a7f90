package br.ind.neos.sun.domain.controller;

/**
 * Plain holder: idDaOrdemDeServico plus temperatura, umidade and localEnsaio texts.
 */
public class IniciarEnsaioRequest {
    public int idDaOrdemDeServico;
    public String temperatura;
    public String umidade;
    public String localEnsaio;
}
