/*
 * Plain checklist entry that pairs a numeric identifier with its description text.
 */
package br.ind.neos.sun.domain.model;

public class ItemDeCheckList {

	public int id;
	public String descricao;

}
