/*
 * Pairs an accessible routine's numeric id with a login_id value.
 */
package br.ind.neos.sun.domain.model;

public class RotinaAcessivel {

	public long id;
	public long login_id;

}
