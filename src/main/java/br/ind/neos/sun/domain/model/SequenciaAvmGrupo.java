/*
 * Sequence group that adds a list of AVM sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.avm.SequenciaAVM;

import java.util.List;

public class SequenciaAvmGrupo extends SequenciaGrupo {

	public List<SequenciaAVM> itens;

}
