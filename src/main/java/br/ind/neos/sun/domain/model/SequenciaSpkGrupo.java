/*
 * Sequence group that adds a list of SPK sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.spk.SequenciaSPK;

import java.util.List;

public class SequenciaSpkGrupo extends SequenciaGrupo {

	public List<SequenciaSPK> itens;

}
