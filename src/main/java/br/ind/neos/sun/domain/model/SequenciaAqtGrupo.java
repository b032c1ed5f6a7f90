/*
 * Sequence group that adds a list of AQT sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.aqt.SequenciaAQT;

import java.util.List;

public class SequenciaAqtGrupo extends SequenciaGrupo {

	public List<SequenciaAQT> itens;

}
