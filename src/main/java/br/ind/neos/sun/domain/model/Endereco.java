/*
 * Postal address split into parts and a city, plus a separate full-address string.
 */
package br.ind.neos.sun.domain.model;

public class Endereco
{
    public String logradouro;
    public String numero;
    public String complemento;
    public String bairro;
    public String cep;
    public Cidade cidade;
    public String enderecoCompleto;
}
