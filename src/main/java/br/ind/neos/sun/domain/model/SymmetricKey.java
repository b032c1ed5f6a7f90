/*
 * Holds a symmetric key and its initialization vector as strings.
 */
package br.ind.neos.sun.domain.model;

public class SymmetricKey {

	public String key;
	public String iv;

}
