package br.ind.neos.sun.framework.data;

import java.util.List;

/**
 * Local storage of entities of one type.
 */
public interface IRepository<TEntity> {
    /**
     * Returns the new row id, or -1 on failure.
     */
    long insert(TEntity entidade);

    /**
     * Expects an entity that is already stored. save() chooses between this and insert by the id.
     */
    void update(TEntity entidade);

    void delete(TEntity entidade);

    /**
     * Null when there is no entity with this id.
     */
    TEntity get(long id);

    /**
     * Null arguments select every entity.
     */
    List<TEntity> getAll(String selection, String[] selectionArgs, String sortOrder, String groupBy);

    /**
     * Every entity, with no filter, grouping or sort order.
     */
    List<TEntity> getAll();

    /**
     * Inserts when no entity has its id yet, otherwise updates.
     */
    void save(TEntity entidade);
}
