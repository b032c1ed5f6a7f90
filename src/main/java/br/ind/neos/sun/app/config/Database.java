package br.ind.neos.sun.app.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.ind.neos.sun.app.data.map.IClassMap;
import br.ind.neos.sun.app.data.map.MappingsContainer;

import java.util.List;

/**
 * The app's SQLite database, one per application: it creates the table of every mapping
 * registered in MappingsContainer and runs the mappings' upgrade scripts when VERSAO grows.
 */
public class Database extends SQLiteOpenHelper {

    private static final String NOME = "sun.db";
    /**
     * Raising this runs onUpgrade, with the old and new numbers, on the next open.
     */
    private static final int VERSAO = 1;

    private static Database instance;
    private final Context context;

    private Database(Context context) {
        super(context, NOME, null, VERSAO);
        this.context = context;
    }

    /**
     * Keeps the application context; a different application (a new process) gets a new helper.
     */
    public static synchronized Database getInstance(Context context) {
        // Falls back to the given context when it has no application context. Holding the
        // application context keeps an Activity from being retained.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            // The previous helper is closed before it is replaced, so only one stays open.
            if (instance != null) instance.close();
            instance = new Database(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (IClassMap map : mappings()) executar(db, map.getCreateTableScript());
    }

    /**
     * Runs each mapping's upgrade statements, then the create scripts for tables added since.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (IClassMap map : mappings()) executar(db, map.getUpgradeTableScript(oldVersion, newVersion));
        // onCreate runs every create script again, so each one must succeed when its table already
        // exists.
        onCreate(db);
    }

    private static Iterable<IClassMap> mappings() {
        // The registry is filled on its first lookup; the class asked for here is not mapped.
        MappingsContainer.get(Database.class);
        return MappingsContainer._mappings.values();
    }

    private static void executar(SQLiteDatabase db, List<String> scripts) {
        for (String sql : scripts) db.execSQL(sql);
    }
}
