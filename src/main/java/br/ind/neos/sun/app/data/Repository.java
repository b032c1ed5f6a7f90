/*
 * Generic SQLite persistence for entities that expose an id, with column mapping delegated to the
 * IClassMap registered for the entity class. Each call opens the shared Database helper, uses the
 * map to turn an entity into ContentValues or a cursor row into an entity, and matches rows by the
 * id column. save builds on get, insert and update to act as an upsert.
 */
package br.ind.neos.sun.app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.config.Database;
import br.ind.neos.sun.app.data.map.IClassMap;
import br.ind.neos.sun.app.data.map.MappingsContainer;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.data.IEntity;
import br.ind.neos.sun.framework.data.IRepository;

import java.util.ArrayList;
import java.util.List;

public class Repository<TEntity extends IEntity> implements IRepository<TEntity> {
    private AppContext appContext;
    private Class entityClass;
    private IClassMap classMap;
    private Class<TEntity> entityType;

    public Repository(AppContext appContext, Class entityClass) {
        this.appContext = appContext;
        this.entityClass = entityClass;
        // The class map supplies the table name and binding for every operation, so one must be
        // registered for entityClass before any method here is called.
        this.classMap = (IClassMap) MappingsContainer.get(entityClass);
    }

    @Override
    public long insert(TEntity entidade) {
        SQLiteDatabase database = Database.getInstance(this.appContext.getContext()).getWritableDatabase();
        ContentValues values = this.classMap.bind(entidade);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return database.insert(this.classMap.getTableName(), null, values);
    }

    @Override
    public void update(TEntity entidade) {

        SQLiteDatabase database = Database.getInstance(this.appContext.getContext()).getWritableDatabase();
        ContentValues values = this.classMap.bind(entidade);
        database.update(this.classMap.getTableName(), values, "id = ?", new String[]{Convert.toString(entidade.getId())});

    }

    @Override
    public void delete(TEntity entidade) {

        SQLiteDatabase database = Database.getInstance(this.appContext.getContext()).getWritableDatabase();
        database.delete(this.classMap.getTableName(), "id = ?", new String[]{Convert.toString(entidade.getId())});

    }

    @Override
    public TEntity get(long id) {

        SQLiteDatabase database = Database.getInstance(this.appContext.getContext()).getReadableDatabase();
        Cursor cursor = database.query(this.classMap.getTableName(), null, "id = ?", new String[]{Convert.toString(id)}, null, null, "id");
        // Only the first matching row is bound; no match gives null, which save relies on to
        // choose insert.
        TEntity output = cursor.moveToNext() ? (TEntity) this.classMap.bind(cursor) : null;
        cursor.close();
        return output;

    }

    @Override
    public List<TEntity> getAll(String selection, String[] selectionArgs, String sortOrder, String groupBy) {

        SQLiteDatabase database = Database.getInstance(this.appContext.getContext()).getReadableDatabase();
        // groupBy goes in the query's groupBy position and having is always null; a null selection
        // returns every row of the table.
        Cursor cursor = database.query(this.classMap.getTableName(), null, selection, selectionArgs, groupBy, null, sortOrder);
        List<TEntity> list = new ArrayList<TEntity>();

        while (cursor.moveToNext()) list.add((TEntity) this.classMap.bind(cursor));

        cursor.close();

        return list;
    }

    @Override
    public List<TEntity> getAll() {
        return getAll(null, null, null, null);
    }

    @Override
    public void save(TEntity entidade) {
        // An entity whose id has no row is inserted, otherwise updated, which costs one read
        // before each write.
        if (this.get(entidade.getId()) == null) this.insert(entidade);
        else this.update(entidade);
    }
}
