/*
 * Holds one public int id, set by its only constructor.
 */
package br.ind.neos.sun.domain.controller;

public class LiberarOrdemDeServicoRequest {
    public LiberarOrdemDeServicoRequest(int id) {
        this.id = id;
    }

    public int id;
}
