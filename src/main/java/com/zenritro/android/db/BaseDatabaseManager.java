/*
 * Holds one writable SQLite database, obtained lazily from the supplied open helper, and wraps its
 * transaction calls with logging. Subclasses reach the database through getDb, which reopens it if
 * it has been closed.
 */
package com.zenritro.android.db;

import android.annotation.TargetApi;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.zenritro.android.utils.LogUtils;

public 	abstract class BaseDatabaseManager {
	protected String LOG_TAG = getClass().getSimpleName();
	private SQLiteDatabase db;
	public BaseSQLiteOpenHelper dbHelper;

	public BaseDatabaseManager(BaseSQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	public   SQLiteDatabase getDb(){
		open();
		return db;
	}
	
	public int getDatabaseVersion(){
		return db.getVersion();
	}
	
	// *****************CONNECTION METHODS BELOW *******************************
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void open() throws SQLException {

		// A null or closed handle is replaced by the helper's writable database, and that first
		// open is where the helper creates or upgrades the file.
		if(db==null || !db.isOpen()){
			db = dbHelper.getWritableDatabase();
		}
	}

	public void close() {
		db.close();
	}
	
	// *****************TRANSACTIONS METHODS BELOW *******************************
	public void beginTransaction(){
		db.beginTransaction();
		LogUtils.log.i(LOG_TAG, "##### Transaction started");
	}
	public void rollbackTransaction(){
		// Ending without marking success discards the work done since beginTransaction, and the
		// inTransaction check makes both end methods do nothing when no transaction is open.
		if(db.inTransaction()) {
			db.endTransaction();
			LogUtils.log.i(LOG_TAG, "##### Transaction rolled back");
		}
	}
	public void commitTransaction(){
		if(db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
			LogUtils.log.i(LOG_TAG, "##### Transaction committed");
		}
	}
}
