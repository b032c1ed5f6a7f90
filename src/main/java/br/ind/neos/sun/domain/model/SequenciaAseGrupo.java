/*
 * Sequence group that adds a list of ASE sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.ase.SequenciaASE;

import java.util.List;

public class SequenciaAseGrupo extends SequenciaGrupo {

	public List<SequenciaASE> itens;

}
