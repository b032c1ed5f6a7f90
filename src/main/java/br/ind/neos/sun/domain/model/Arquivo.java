/*
 * Describes a stored file by id, name, type and description.
 */
package br.ind.neos.sun.domain.model;

public class Arquivo {
    public int id;
    public String nome;
    public String tipo;
    public String descricao;
}
