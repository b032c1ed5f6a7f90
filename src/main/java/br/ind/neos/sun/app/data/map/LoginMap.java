/*
 * Maps Login entities to the "Login" SQLite table, listing its columns in a create script and
 * copying fields between cursor rows and ContentValues one field at a time. Booleans are written
 * as ContentValues booleans into integer columns and read back as numbers compared with zero. Both
 * bind methods and the create script must therefore change together when a column is added,
 * renamed or retyped.
 */
package br.ind.neos.sun.app.data.map;

import android.content.ContentValues;
import android.database.Cursor;

import br.ind.neos.sun.domain.model.Login;

import java.util.ArrayList;
import java.util.List;

public class LoginMap implements IClassMap<Login> {

    @Override
    public Class getMappedClass() {
        return Login.class;
    }

    @Override
    public List<String> getCreateTableScript() {
        List<String> list = new ArrayList<>();
        // The column names here are the strings both bind methods look up, so a mismatch makes
        // getColumnIndexOrThrow fail on read.
        list.add("create table if not exists " + this.getTableName() + " ( " +
                "id integer primary key, " +
                "idDoUsuario integer, " +
                "nomeDeUsuario varchar(100), " +
                "foto varchar(100), " +
                "idDaPessoa integer, " +
                "idioma varchar(100), " +
                "isUsuarioDeCliente integer, " +
                "isUsuarioDeEmpresa integer, " +
                "isUsuarioNeos integer, " +
                "nomeCompleto varchar(100), " +
                "nomeDoMeio varchar(100), " +
                "primeiroNome varchar(100), " +
                "ultimoNome varchar(100), " +
                "token varchar(1024), " +
                "responsavel integer, " +
                "executante integer" +
                ");");
        return list;
    }

    @Override
    public List<String> getUpgradeTableScript(int oldVersion, int newVersion) {
        // No upgrade statements are returned, so an existing Login table keeps its old columns
        // after a version change.
        List<String> list = new ArrayList<>();

        return list;
    }

    @Override
    public Login bind(Cursor cursor) {
        Login ret = new Login();

        // Every read uses getColumnIndexOrThrow, so a query that leaves out any of these columns
        // throws instead of returning a partial Login.
        ret.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        ret.idDoUsuario = cursor.getLong(cursor.getColumnIndexOrThrow("idDoUsuario"));
        ret.foto = cursor.getString(cursor.getColumnIndexOrThrow("foto"));
        ret.idioma = cursor.getString(cursor.getColumnIndexOrThrow("idioma"));
        // Flag columns hold 1 or 0, and any positive value reads as true: 1 gives true, 0 gives
        // false.
        ret.isUsuarioDeCliente = cursor.getInt(cursor.getColumnIndexOrThrow("isUsuarioDeCliente")) > 0;
        ret.isUsuarioDeEmpresa = cursor.getLong(cursor.getColumnIndexOrThrow("isUsuarioDeEmpresa")) > 0;
        ret.isUsuarioNeos = cursor.getLong(cursor.getColumnIndexOrThrow("isUsuarioNeos")) > 0;
        ret.nomeCompleto = cursor.getString(cursor.getColumnIndexOrThrow("nomeCompleto"));
        ret.nomeDoMeio = cursor.getString(cursor.getColumnIndexOrThrow("nomeDoMeio"));
        ret.nomeDeUsuario = cursor.getString(cursor.getColumnIndexOrThrow("nomeDeUsuario"));
        ret.primeiroNome = cursor.getString(cursor.getColumnIndexOrThrow("primeiroNome"));
        ret.ultimoNome = cursor.getString(cursor.getColumnIndexOrThrow("ultimoNome"));
        ret.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
        ret.responsavel = cursor.getLong(cursor.getColumnIndexOrThrow("responsavel")) > 0;
        ret.executante = cursor.getLong(cursor.getColumnIndexOrThrow("executante")) > 0;

        return ret;

    }

    @Override
    public ContentValues bind(Login entity) {

        ContentValues values = new ContentValues();

        values.put("id", entity.getId());
        values.put("idDoUsuario", entity.idDoUsuario);
        values.put("foto", entity.foto);
        values.put("idioma", entity.idioma);
        // Android's SQLite binding stores a Boolean as 1 for true and 0 for false, which the > 0
        // checks in the cursor bind turn back into the same value.
        values.put("isUsuarioDeCliente", entity.isUsuarioDeCliente);
        values.put("isUsuarioDeEmpresa", entity.isUsuarioDeEmpresa);
        values.put("isUsuarioNeos", entity.isUsuarioNeos);
        values.put("nomeCompleto", entity.nomeCompleto);
        values.put("nomeDoMeio", entity.nomeDoMeio);
        values.put("nomeDeUsuario", entity.nomeDeUsuario);
        values.put("primeiroNome", entity.primeiroNome);
        values.put("ultimoNome", entity.ultimoNome);
        values.put("token", entity.token);
        values.put("responsavel", entity.responsavel);
        values.put("executante", entity.executante);
        return values;
    }

    @Override
    public String getTableName() {
        // The create script also uses this name, so this string is the table's name on disk.
        return "Login";
    }

}
