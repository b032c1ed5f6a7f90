/*
 * Sequence group that adds a list of SIM sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.sim.SequenciaSIM;

import java.util.List;

public class SequenciaSimGrupo extends SequenciaGrupo {

	public List<SequenciaSIM> itens;

}
