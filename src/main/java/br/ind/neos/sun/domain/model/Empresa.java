/*
 * Company record carrying only an id; EquipamentoDeEmpresa points to it.
 */
package br.ind.neos.sun.domain.model;

public class Empresa
{
    public int id;
}
