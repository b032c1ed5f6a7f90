/*
 * Equipment record that also points to its owning company.
 */
package br.ind.neos.sun.domain.model;

public class EquipamentoDeEmpresa extends Equipamento {
    public Empresa empresa;
}
