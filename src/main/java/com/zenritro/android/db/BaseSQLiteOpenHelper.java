/*
 * Builds and migrates the database by replaying numbered steps that subclasses supply through
 * executeUpgradeFor. A fresh file runs steps 1 through dbVersion, and an existing one runs only
 * the steps after its stored version. A step that returns false or throws stops the run, is logged
 * and rethrown, and the stored version is left unchanged.
 */
package com.zenritro.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenritro.android.utils.LogUtils;

public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

	protected Context context;
	protected String LOG_TAG = getClass().getSimpleName();
	
	public String dbName;
	public int dbVersion;

	public BaseSQLiteOpenHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory factory, int dbVersion) {
		super(context, dbName, factory, dbVersion);
		
		this.context = context;
		this.dbName = dbName;
		this.dbVersion = dbVersion;		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.log.i(LOG_TAG, "onCreate called");
		boolean success=false;
		try{
			 
			// Example: with dbVersion 17, a new file runs steps 1 to 17 in order, while with
			// dbVersion below 1 no step runs, success stays false and the method throws.
			for (int versionComplete=1;versionComplete<=dbVersion;versionComplete++) {					
				LogUtils.log.i(LOG_TAG, "Upgrading database to version "+versionComplete);
				success=executeUpgradeFor(db,versionComplete);
				if(!success) break;
			}
			// The version is stored only if every step succeeded; a failed step stops the loop and
			// throws, so the framework rolls the create back and leaves version 0.
			if(success) {
				db.setVersion(this.dbVersion);
				LogUtils.log.w(LOG_TAG, "Database has been set to version: "+db.getVersion());
			} else {
				throw new SQLiteException("Creating the database failed");
			}
	
		}catch(Throwable e){
			LogUtils.log.e(LOG_TAG,e.getMessage(),e);
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			LogUtils.log.w(LOG_TAG, "Upgrading from version " + oldVersion
					+ " to " + newVersion + ".");
			boolean success=false;
			// The framework already wraps onUpgrade in its own transaction, so this one is nested,
			// and ending it without setTransactionSuccessful makes the outer one roll back too.
			db.beginTransaction();
			// On a downgrade or an equal version no step runs, success stays false, nothing is
			// committed and the open fails.
			if (newVersion > oldVersion) {
				
				// Example: upgrading from 15 to 17 runs steps 16 and 17 only.
				for (int versionComplete=oldVersion+1;versionComplete<=newVersion;versionComplete++) {					
					LogUtils.log.i(LOG_TAG, "Upgrading database to version "+versionComplete);
					success=executeUpgradeFor(db,versionComplete);
					if(!success) break;	
				}
			}			

			if(success) {
				db.setVersion(newVersion);
				LogUtils.log.w(LOG_TAG, "Database has been set to version: "+db.getVersion());
				db.setTransactionSuccessful();
			} else {
				throw new SQLiteException("Upgrading from version " + oldVersion + " to " + newVersion + " failed");
			}
			
		}catch(Throwable e){
			LogUtils.log.e(LOG_TAG,e.getMessage(),e);
			throw e;
		}finally{
			// Runs on success and failure alike, so the begin above is always balanced.
			db.endTransaction();
		}
	}
	
	/**
	 * Applies the changes for one version number and returns whether they succeeded. It is called
	 * for both creation and upgrades, so each step must work from the state the previous step
	 * left.
	 */
	protected  abstract  boolean executeUpgradeFor(SQLiteDatabase db,int versionComplete);

}
