/*
 * Sequence group that adds a list of SOP sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.sop.SequenciaSOP;

import java.util.List;

public class SequenciaSopGrupo extends SequenciaGrupo {

	public List<SequenciaSOP> itens;

}
