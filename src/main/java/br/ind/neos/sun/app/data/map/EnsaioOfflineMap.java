/*
 * Maps EnsaioOffline entities to a SQLite table that holds an id and a JSON text payload. It
 * supplies the create script, an empty upgrade script, and conversions between cursor rows and
 * ContentValues.
 */
package br.ind.neos.sun.app.data.map;

import android.content.ContentValues;
import android.database.Cursor;

import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.framework.JsonSerializerFactory;

import java.util.ArrayList;
import java.util.List;

public class EnsaioOfflineMap implements IClassMap<EnsaioOffline> {

    @Override
    public Class getMappedClass() {
        return EnsaioOffline.class;
    }

    @Override
    public List<String> getCreateTableScript() {
        List<String> list = new ArrayList<>();


        // The table name comes from getTableName, so a rename there also changes this script. "if
        // not exists" lets the script run again without error.
        list.add("create table if not exists " + this.getTableName() + " ( " +
                "id integer primary key, " +
                "ordemdeservco_id integer unique, " +
                "json text" +
                ");");

        return list;
    }

    @Override
    public List<String> getUpgradeTableScript(int oldVersion, int newVersion) {
        // Empty list: no statements run for any version change.
        List<String> list = new ArrayList<>();

        return list;
    }

    @Override
    public EnsaioOffline bind(Cursor cursor) {
        EnsaioOffline ret = new EnsaioOffline();
        // getColumnIndexOrThrow throws if the cursor's query did not select this column.
        ret.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        ret.setJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
        return ret;
    }

    @Override
    public ContentValues bind(EnsaioOffline entity) {
        JsonSerializerFactory.createNew();

        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("json", entity.getJson());
        return values;
    }

    @Override
    public String getTableName() {
        return "ensaiooffline";
    }
}
