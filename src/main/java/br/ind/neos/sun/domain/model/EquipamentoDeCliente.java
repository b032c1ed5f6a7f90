/*
 * Equipment record that also points to its owning client.
 */
package br.ind.neos.sun.domain.model;

public class EquipamentoDeCliente extends Equipamento {
    public Cliente cliente;
}
