/*
 * Ties an address to a person through the person's numeric id.
 */
package br.ind.neos.sun.domain.model;

public class EnderecoDePessoa
{
    public long id;
    public long idDaPessoa;
    public Endereco endereco;
}
