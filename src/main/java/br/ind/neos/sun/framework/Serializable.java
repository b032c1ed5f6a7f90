package br.ind.neos.sun.framework;

/**
 * Base of the types exchanged with the API as JSON (T is the type itself). It adds no property,
 * so subclasses (de)serialize with their own fields only.
 */
public class Serializable<T> {

    /**
     * Public no-argument constructor, needed by subclasses and by JSON mappers.
     */
    public Serializable() {}
}
