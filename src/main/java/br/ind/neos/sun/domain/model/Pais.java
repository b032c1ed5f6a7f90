/*
 * Country record with a numeric identifier and a display name.
 */
package br.ind.neos.sun.domain.model;

public class Pais {

    public long id;

    public String nome;

}
