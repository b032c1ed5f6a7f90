/*
 * Refers to an entity by its long id alone, taking that id through the constructor.
 */
package br.ind.neos.sun.domain.model;

public class EntityReference
{
    public EntityReference(long id) { this.id = id; }

    public long id;
}
