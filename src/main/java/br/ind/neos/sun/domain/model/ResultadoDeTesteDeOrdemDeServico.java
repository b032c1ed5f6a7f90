/*
 * Result of a service-order test: status, date, checklist entries with a free-text note, and an
 * attached file.
 */
package br.ind.neos.sun.domain.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultadoDeTesteDeOrdemDeServico {

	public long id;
	public Tipo situacao;
	public List<CheckListDoEnsaio> checkList = new ArrayList<>();
	public Date data;
	public String observacaoDoCheckList;
	public Arquivo arquivo;

}
