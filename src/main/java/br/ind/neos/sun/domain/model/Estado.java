/*
 * State with a long id, its country, a name and a uf code.
 */
package br.ind.neos.sun.domain.model;

public class Estado {
    public long id;
    public Pais pais;
    public String nome;
    public String uf;
}
