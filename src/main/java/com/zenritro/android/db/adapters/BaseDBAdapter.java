/*
 * Gives table adapters a shared database handle, transaction helpers that log each step, and a
 * table existence check. Subclasses assign db and call precompileStatements in their constructors.
 */
package com.zenritro.android.db.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.zenritro.android.utils.DatabaseUtils;
import com.zenritro.android.utils.LogUtils;

public abstract class BaseDBAdapter {
	protected String LOG_TAG = getClass().getSimpleName();
	protected SQLiteDatabase db;
	public void beginTransaction(){
		db.beginTransaction();
		LogUtils.log.w(LOG_TAG, "##### Transaction started");
	}
	/**
	 * Unlike the manager's versions, these do not check inTransaction, so each must follow a
	 * matching beginTransaction.
	 */
	public void rollbackTransaction(){
		db.endTransaction();
		LogUtils.log.w(LOG_TAG, "##### Transaction rolled back");
	}
	public void commitTransaction(){
		db.setTransactionSuccessful();
		db.endTransaction();
		LogUtils.log.w(LOG_TAG, "##### Transaction committed");
	}
	protected boolean tableExists(String tabName) {
		return DatabaseUtils.tableExists(db, tabName);
	}
	protected abstract void precompileStatements();
}
