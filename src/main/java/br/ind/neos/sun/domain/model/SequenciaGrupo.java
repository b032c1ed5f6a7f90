/*
 * Base sequence group extended by the device-specific group classes, which each add their own
 * typed item list. Its checklist and test-type lists start empty.
 */
package br.ind.neos.sun.domain.model;

import java.util.ArrayList;
import java.util.List;

public class SequenciaGrupo {

	public int id;
	public String nome;
	public int tipoDeSequencia;
	public Tipo situacao;
	public List<CheckListDeSequencia> checkList = new ArrayList<>();
	public List<TipoDeEnsaioDaSequencia> tiposDeEnsaio = new ArrayList<>();
	/**
	 * Boxed, so a missing count can be null, unlike the primitive id and type.
	 */
	public Integer quantidadeDeTestes;

	public boolean sequenciaNeos;

	public String siglaDoTipoDeEquipamento;

}
