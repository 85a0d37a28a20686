/*
 * Base for rows that persist themselves. Each instance takes the current database handle when it
 * is constructed, so DatabaseManager must already be set up.
 */
package com.zenritro.android.db.models;

import android.database.sqlite.SQLiteDatabase;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;

public abstract class Model {
	
	protected SQLiteDatabase db = DatabaseManager.current().getDb();

	public abstract long create();

	public abstract void update() throws NotImplementedException;

	public abstract void delete() throws NotImplementedException;
	 
}
