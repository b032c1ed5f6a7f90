/*
 * Test type identified by a numeric id and a name.
 */
package br.ind.neos.sun.domain.model;

public class TipoDeEnsaio {

	public int id;
	public String nome;

}
