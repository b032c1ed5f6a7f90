/*
 * Compact client view with ready-made name, phone, document and address strings.
 */
package br.ind.neos.sun.domain.model;

public class ClienteFast
{
    public int id;
    public String nome;
    public String[] telefones;
    public String nomeCompletoOuRazaoSocial;
    public String apelidoOuNomeFantasia;
    public String email;
    public String cpfCnpj;
    public String enderecoPrincipalCompleto;

    /**
     * Returns a new Cliente that carries only this id; its other fields keep their defaults and
     * its lists start empty.
     */
    public Cliente idOnly()
    {
        Cliente c = new Cliente();
        c.id = this.id;

        return c;
    }
}
