/*
 * Sequence group that adds a list of JAU sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.jau.SequenciaJAU;

import java.util.List;

public class SequenciaJauGrupo extends SequenciaGrupo {

	public List<SequenciaJAU> itens;

}
