/*
 * Maps model classes to SQLite tables and back. onCreate creates one table per MODELS class from
 * its public fields, as untyped columns, plus three fixed tables. query turns each row into a
 * JSONObject of strings, which parseJson turns into typed fields. insert works the other way,
 * taking downloaded JSON rows into bound parameters. Everything goes through SQLiteOpenHelper's
 * single cached connection.
 */
package es.rentador.salamaq.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * A model class maps to the table of its lower-cased simple name, and its public fields to the
 * columns. Dates are stored as ms.
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * Adding a class here only gives it a table in a new database file, since SQLiteOpenHelper
     * calls onCreate only when the file is first created.
     */
    static final Class<?>[] MODELS = {App.class, AppImage.class, AppString.class, Evento.class, Meteo.class};

    public AppDatabase(Context context) {
        // The file is salamaq.db at version 1. Raising the version calls onUpgrade, which does
        // nothing, so existing tables keep their old columns.
        super(context, "salamaq.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> c : MODELS) {
            List<String> columns = new ArrayList<String>();
            // Columns get no declared type, so SQLite keeps whatever type each bound value has;
            // App gives a table app with columns URLVotacion and URLMenu2.
            for (Field f : c.getFields()) columns.add(f.getName());
            db.execSQL("create table " + table(c) + " (" + TextUtils.join(", ", columns) + ")");
        }
        db.execSQL("create table sector (idsector integer, descripcion, descripcion_en)");
        db.execSQL("create table sectorfavorito (idsector integer)");
        db.execSQL("create table expositor (nombre)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static String table(Class<?> c) {
        // Locale.ROOT keeps the lower-casing independent of the device language; AppString maps to
        // appstring.
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public SQLiteDatabase writableDatabase() {
        // Exposes the helper's writable connection so callers can run transactions and raw
        // statements, as DataTask and SeleccionSectorActivity do.
        return getWritableDatabase();
    }

    // The args bind the ? of where and orderBy
    public <T> List<T> query(Class<T> c, String where, String orderBy, String... args) {
        List<T> list = new ArrayList<T>();
        // where and orderBy are appended as given, so each must start with a space, as in " where
        // 1=1 and eliminado<>1" and " order by fechainicio "; two empty strings select every row
        // unordered.
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + table(c) + where + orderBy, args);
        while (cursor.moveToNext()) {
            Map<String, Object> row = new HashMap<String, Object>();
            // Every column is read as text, so the number 1 comes back as "1"; a SQL NULL becomes
            // null, which parseJson's isNull check skips.
            for (int i = 0; i < cursor.getColumnCount(); i++) row.put(cursor.getColumnName(i), cursor.getString(i));
            list.add(parseJson(c, new JSONObject(row)));
        }
        cursor.close();
        return list;
    }

    // The first column of each row
    public <T> List<T> queryValues(Class<T> c, String sql) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) list.add(c.cast(cursor.getString(0)));
        cursor.close();
        return list;
    }

    // Fills the public fields of a new c from the keys of the same name; null for a null object
    public static <T> T parseJson(Class<T> c, JSONObject json) {
        if (json == null) return null;
        try {
            // Needs an accessible no-argument constructor; reflection failures are rethrown
            // unchecked.
            T item = c.getDeclaredConstructor().newInstance();
            for (Field f : c.getFields()) {
                String name = f.getName();
                // Absent or null keys leave the field at its default: null for objects, 0 for
                // numbers.
                if (json.isNull(name)) continue;
                // The opt methods parse text, so "21.5" gives 21.5 and "1700000000000" gives that
                // many ms for a Date; text that can't be parsed gives NaN for a double and 0 for
                // an int. Any other field type is set from optString, so it must be a String.
                if (f.getType() == double.class) f.setDouble(item, json.optDouble(name));
                else if (f.getType() == int.class) f.setInt(item, json.optInt(name));
                else if (f.getType() == Date.class) f.set(item, new Date(json.optLong(name)));
                else f.set(item, json.optString(name));
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // Inserts one row, each key a column
    public void insert(String table, JSONObject row) {
        List<String> columns = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            columns.add(key);
            // A JSON null is bound as SQL NULL; strings and numbers are bound as they are.
            values.add(row.isNull(key) ? null : row.opt(key));
        }
        // Keys become unquoted column names, so each must be a column of the table or execSQL
        // throws; {"nombre":"Abonos"} becomes insert into expositor (nombre) values (?).
        getWritableDatabase().execSQL("insert into " + table + " (" + TextUtils.join(", ", columns) + ") values ("
                + TextUtils.join(", ", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
    }

    public void saveMeteo(Meteo meteo) {
        // Actualizado must be set; it is stored as ms via getTime, the same form parseJson reads
        // back into a Date.
        getWritableDatabase().execSQL("insert into meteo (Temp, MaxTemp, MinTemp, Icono, Actualizado) values (?, ?, ?, ?, ?)",
                new Object[]{meteo.Temp, meteo.MaxTemp, meteo.MinTemp, meteo.Icono, meteo.Actualizado.getTime()});
    }
}
