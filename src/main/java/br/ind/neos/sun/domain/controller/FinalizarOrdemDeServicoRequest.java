package br.ind.neos.sun.domain.controller;

/**
 * Plain holder: idDaOrdemDeServico plus temperatura, umidade, localEnsaio and observacao texts.
 */
public class FinalizarOrdemDeServicoRequest {
    public int idDaOrdemDeServico;
    public String temperatura;
    public String umidade;
    public String localEnsaio;
    public String observacao;
}
