/*
 * Sequence group that adds a list of SMP sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.smp.SequenciaSMP;

import java.util.List;

public class SequenciaSmpGrupo extends SequenciaGrupo {

	public List<SequenciaSMP> itens;

}
