/*
 * Sequence group that adds a list of APE sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.ape.SequenciaAPE;

import java.util.List;

public class SequenciaApeGrupo extends SequenciaGrupo {

	public List<SequenciaAPE> itens;

}
