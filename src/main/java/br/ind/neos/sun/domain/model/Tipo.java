package br.ind.neos.sun.domain.model;

/**
 * Id and description of an enumerated value (situation, kind of person...), as the API sends it.
 */
public class Tipo {
    public int id;
    public String descricao;

    /**
     * No-argument constructor, so a JSON mapper can create the object before filling its public
     * fields.
     */
    public Tipo() {}

    public Tipo(int id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }
}
