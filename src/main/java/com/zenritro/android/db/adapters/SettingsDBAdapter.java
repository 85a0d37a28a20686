/*
 * Stores name/value string pairs in the settings table. The constructor compiles an insert
 * statement and an update statement once, and every write reuses them. putSetting first reads the
 * setting through getSetting and then either inserts a new row or updates the existing one, so
 * callers only need putSetting and getSetting. Reads look a setting up by name and take the value
 * column by its position.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.utils.LogUtils;

public class SettingsDBAdapter extends BaseDBAdapter {

    private static final String DATABASE_TABLE = "settings";

    private SQLiteStatement stmt_create_setting;
    private SQLiteStatement stmt_update_setting;


    /**
     * Column positions within a "select * from settings" row, so they rely on the table's columns
     * being ordered id, name, value; getSetting reads position KEY_VALUE.
     */
    public static int KEY_ID = 0;
    public static int KEY_NAME = 1;
    public static int KEY_VALUE = 2;


    public SettingsDBAdapter(SQLiteDatabase _db) {
        this.db = _db;
        precompileStatements();
        LogUtils.log.i(LOG_TAG, "initialized");
    }

    @Override
    protected void precompileStatements() {
        String sql = "INSERT INTO settings (name,value) VALUES (?,?)";
        this.stmt_create_setting = db.compileStatement(sql);


        sql = "update settings set value = ? where name = ?";
        this.stmt_update_setting = db.compileStatement(sql);

    }

    /**
     * Binds name and value in the order of the INSERT column list, then clears the bindings so the
     * shared statement holds no values between calls; the result is executeInsert's new row id,
     * which Android gives as -1 when the insert fails.
     */
    private long createSetting(String name, String value) {
        stmt_create_setting.bindString(1, name);
        stmt_create_setting.bindString(2, value);
        long id = this.stmt_create_setting.executeInsert();

        stmt_create_setting.clearBindings();
        return id;
    }

    /**
     * Get the value of a setting.
     *
     * @param name
     *            The name of the setting.
     * @return The stored value, or null if the setting does not exist.
     */
    public String getSetting(String name) {
        String value = null;
        String query = "select * from settings where name = ?";
        Cursor results = this.db.rawQuery(query, new String[] { name });
        // Only the first matching row is read; any further rows with the same name are ignored.
        if (results.moveToFirst()) {
            value = results.getString(KEY_VALUE);
        }
        results.close();
        return value;
    }

    /**
     * A row whose stored value is NULL also reads back as null here, so that case takes the insert
     * branch rather than the update branch.
     */
    public void putSetting(String name, String value) {
        if (getSetting(name) == null) {
            createSetting(name, value);
        } else {
            // The value binds to position 1 and the name to position 2, the reverse of the insert,
            // because the SET placeholder comes before the WHERE placeholder.
            stmt_update_setting.bindString(1, value);
            stmt_update_setting.bindString(2, name);
            stmt_update_setting.execute();
            stmt_update_setting.clearBindings();
        }

    }
}
