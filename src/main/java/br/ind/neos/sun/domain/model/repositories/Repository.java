/*
 * Generic repository whose get returns null for every id.
 */
package br.ind.neos.sun.domain.model.repositories;

public class Repository<T> {
	public T get(long id) { return null; }
}
