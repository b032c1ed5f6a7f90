/*
 * Sequence group that adds a list of JAUMP sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.jaump.SequenciaJAUMP;

import java.util.List;

public class SequenciaJaumpGrupo extends SequenciaGrupo {

	public List<SequenciaJAUMP> itens;

}
