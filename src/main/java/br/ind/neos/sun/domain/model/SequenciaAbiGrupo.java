/*
 * Sequence group that adds a list of ABI sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.abi.SequenciaABI;

import java.util.List;

public class SequenciaAbiGrupo extends SequenciaGrupo {

	public List<SequenciaABI> itens;

}
