/*
 * Wraps one test type as an entry in a sequence group's test-type list.
 */
package br.ind.neos.sun.domain.model;

public class TipoDeEnsaioDaSequencia {

	public TipoDeEnsaio tipoDeEnsaio;
	
}
