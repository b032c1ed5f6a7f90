/*
 * Contract for one entity type's table mapping: table name, creation and upgrade SQL, and two-way
 * conversion between a cursor row and ContentValues.
 */
package br.ind.neos.sun.app.data.map;

import android.content.ContentValues;
import android.database.Cursor;

import br.ind.neos.sun.framework.data.IEntity;

import java.util.List;

public interface IClassMap<TEntity extends IEntity> {
    Class getMappedClass();

    List<String> getCreateTableScript();

    List<String> getUpgradeTableScript(int oldVersion, int newVersion);

    TEntity bind(Cursor cursor);

    ContentValues bind(TEntity entity);

    String getTableName();
}
