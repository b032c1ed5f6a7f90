/*
 * Plain holder for an idDoTeste number and a motivo text.
 */
package br.ind.neos.sun.domain.controller;

public class DescartarEnsaioRequest {
    public int idDoTeste;
    public String motivo;
}
