/*
 * City with a long id, a name and its state.
 */
package br.ind.neos.sun.domain.model;

public class Cidade {
    public long id;
    public String nome;
    public Estado estado;
}
