package com.zenritro.android.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Schema helpers for the upgrade steps and adapters. They run no transaction of their own, so a
 * failure rolls back with the caller's.
 */
public class DatabaseUtils {

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        // The name is bound as a parameter, so it needs no quoting.
        Cursor cursor = db.rawQuery("select 1 from sqlite_master where type = 'table' and name = ?", new String[] { tableName });
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * SQLite cannot drop a column, so the table is renamed, created anew with createTableCmd
     * (which must list every kept column) and refilled with the kept columns of every row.
     */
    public static void dropColumn(SQLiteDatabase db, String createTableCmd, String tableName, String[] colsToRemove) {
        // limit 0 reads only the column names, with no rows.
        Cursor cursor = db.rawQuery("select * from " + tableName + " limit 0", null);
        ArrayList<String> columns = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
        cursor.close();
        columns.removeAll(Arrays.asList(colsToRemove));
        String cols = TextUtils.join(",", columns);
        // Table and column names go into the SQL unquoted, so they must be plain identifiers.
        db.execSQL("alter table " + tableName + " rename to " + tableName + "_old");
        db.execSQL(createTableCmd);
        // Columns are named on both sides, so the new table may order them differently from the
        // old one.
        db.execSQL("insert into " + tableName + " (" + cols + ") select " + cols + " from " + tableName + "_old");
        db.execSQL("drop table " + tableName + "_old");
    }
}
