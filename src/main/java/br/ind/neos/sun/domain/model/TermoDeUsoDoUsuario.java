/*
 * Terms-of-use text, together with whether the user has already accepted it.
 */
package br.ind.neos.sun.domain.model;

public class TermoDeUsoDoUsuario {

	public boolean jaAceitou;
	public String termo;

}
