package br.ind.neos.sun.framework.data;

/**
 * An entity stored locally, keyed by its int id.
 */
public interface IEntity {
    /**
     * save() uses this id to choose between insert and update.
     */
    int getId();

    void setId(int id);
}
