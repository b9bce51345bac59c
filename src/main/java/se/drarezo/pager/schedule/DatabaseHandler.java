/*
 * Wraps an SQLiteOpenHelper to run read-only table queries and to read cursor fields by column
 * name. The name is looked up in the same column array that was passed as the projection.
 */
package se.drarezo.pager.schedule;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class DatabaseHandler {
    private final SQLiteOpenHelper openHelper;

    public DatabaseHandler(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * The index is the name's position in columns, so that array must match the query's projection
     * order. An absent name yields 0 instead of an error.
     */
    public long getInt(Cursor cursor, String[] columns, String name) {
        int i = indexOfKey(columns, name);
        if (i == -1) return 0;
        return cursor.getLong(i);
    }

    /**
     * An absent name yields the literal string "ERROR" instead of failing.
     */
    public String getString(Cursor cursor, String[] columns, String name) {
        int i = indexOfKey(columns, name);
        if (i == -1) return "ERROR";
        return cursor.getString(i);
    }

    /**
     * Linear, exact and case-sensitive match; returns -1 when the name is not present.
     */
    public int indexOfKey(String[] keys, String name) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(name)) return i;
        }
        return -1;
    }

    /**
     * Returns null both when no cursor comes back and when the result has no rows. Otherwise the
     * cursor already sits on its first row and the caller must close it. A null limit or orderBy
     * omits that clause.
     */
    public Cursor query(String table, String selection, String[] selectionArgs, String[] columns, String limit, String orderBy) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        SQLiteOpenHelper helper = this.openHelper;
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = builder.query(database, columns, selection, selectionArgs, null, null, orderBy, limit);
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    public SQLiteOpenHelper getDatabaseOpenHelper() {
        return this.openHelper;
    }
}
