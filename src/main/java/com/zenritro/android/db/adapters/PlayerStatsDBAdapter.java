/*
 * Reads and writes statistic rows in player_stats, one per player, team and season. create and
 * update refuse a record whose teamId is 0 and catch every exception themselves, logging it
 * instead of passing it on. A failed write therefore shows up only as a 0 id from create, or as an
 * unchanged row after update. currentStat picks the single row for a player, season and team, and
 * getPlayerStats returns every row of a player; both map columns onto PlayerStatModel the same
 * way.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.PlayerStatModel;
import com.zenritro.android.exceptions.ZenriTroException;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;

public class PlayerStatsDBAdapter extends BaseDBAdapter {
    private static final String DATABASE_TABLE   = "player_stats";
    
    public static String COLUMN_ID               = "id";
	public static String COLUMN_PLAYER_ID        = "player_id";
	public static String COLUMN_TEAM_ID          = "team_id";
	public static String COLUMN_SEASON           = "season";
	public static String COLUMN_DIVISION         = "division";
	public static String COLUMN_APPEARANCES      = "appearances";
	public static String COLUMN_GOALS            = "goals";
	public static String COLUMN_CLEAN_SHEETS     = "clean_sheets";
	public static String COLUMN_TRANSFER_AMOUNT  = "transfer_amount";	
	public static String COLUMN_AVG_RATING       = "avg_rating";
	
    /**
     * precompileStatements is empty, so every method compiles its own statement against the db set
     * here.
     */
    public PlayerStatsDBAdapter(SQLiteDatabase _db) {    	
    	this.db = _db;
    	
    	this.precompileStatements();
    	
    	LogUtils.log.i(LOG_TAG, "initialized");
    }

    protected void precompileStatements() {
    }
    
    public long create(PlayerStatModel stat) {
    	// Stays 0 unless executeInsert completes, so a rejected or failed insert returns 0.
    	long id = 0;

    	try {
    		// The exception is caught by the catch below in this same method, so the caller never
    		// sees it; it only reaches the log.
    		if (stat.teamId == 0)
    			throw new ZenriTroException("Team id cannot be 0");

        	LogUtils.log.i(this.getClass().getSimpleName(), "Creating new stat record for "+stat.playerId);
	    	    	    	
	    	String sql = "INSERT INTO "+DATABASE_TABLE+" ("+
	    			COLUMN_PLAYER_ID+","+
	    			COLUMN_TEAM_ID+","+
	    			COLUMN_SEASON+","+
					COLUMN_DIVISION+","+
					COLUMN_APPEARANCES+","+
					COLUMN_GOALS+","+
					COLUMN_CLEAN_SHEETS+","+
					COLUMN_TRANSFER_AMOUNT+","+
	    			COLUMN_AVG_RATING+") VALUES (?,?,?,?,?,?,?,?,?)";
	    	
	    	// Bind indexes 1 to 9 follow the column order of the INSERT above; reordering either
	    	// side shifts values into the wrong columns.
	    	SQLiteStatement stmt_insert = db.compileStatement(sql);
	    	
	    	stmt_insert.bindLong(1, stat.playerId);
	    	stmt_insert.bindLong(2, stat.teamId);
	    	stmt_insert.bindLong(3, stat.season);
	    	stmt_insert.bindLong(4, stat.division);
	    	stmt_insert.bindLong(5, stat.appearances);
	    	stmt_insert.bindLong(6, stat.goals);
	    	stmt_insert.bindLong(7, stat.cleanSheets);
	    	stmt_insert.bindLong(8, stat.transferAmount);
	    	// Only avg_rating is bound as a double; every other value goes in as an integer.
	    	stmt_insert.bindDouble(9, stat.avgRating);

	    	id = stmt_insert.executeInsert();
	    	
	    	stmt_insert.clearBindings();
	    	stmt_insert.close();
    	}
    	catch(Exception ex) {
    		// Every exception, SQLite errors included, ends here, so create never throws.
    		LogUtils.log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
    	}
    	
    	return id;
    }
    
    /**
     * Deletes all stat rows of the player across every team and season.
     */
    public void delete(long playerId) {
    	String sql = "delete from "+DATABASE_TABLE+" where "+COLUMN_PLAYER_ID+" = ?";
    	    	
    	SQLiteStatement stmt_delete = db.compileStatement(sql);
    	
    	stmt_delete.bindLong(1, playerId);
    	stmt_delete.execute();
    	
    	stmt_delete.clearBindings();
    }
    
    /**
     * Overwrites every column of the row whose id equals stat.id, including player, team and
     * season, so the model should be fully loaded first, for example from currentStat. A stat.id
     * that matches no row changes nothing and reports nothing.
     */
    public void update(PlayerStatModel stat) {
    	try {
    		if (stat.teamId == 0)
				throw new ZenriTroException("Team id cannot be 0");

	    	String sql = "update "+DATABASE_TABLE+" set "+ 
	    			COLUMN_PLAYER_ID+" = ?,"+
	    			COLUMN_TEAM_ID+" = ?,"+
	    			COLUMN_SEASON+" = ?,"+
	    			COLUMN_DIVISION+" = ?,"+
	    			COLUMN_APPEARANCES+" = ?,"+
	    			COLUMN_GOALS+" = ?,"+
	    			COLUMN_CLEAN_SHEETS+" = ?,"+
	    			COLUMN_TRANSFER_AMOUNT+" = ?, "+
	    			COLUMN_AVG_RATING+" = ?"+
	    			" where "+COLUMN_ID+" = ?";
	    			
	    	SQLiteStatement stmt_update = db.compileStatement(sql);
	    	
	    	stmt_update.bindLong(1, stat.playerId);
	    	stmt_update.bindLong(2, stat.teamId);
	    	stmt_update.bindLong(3, stat.season);
	    	stmt_update.bindLong(4, stat.division);
	    	stmt_update.bindLong(5, stat.appearances);
	    	stmt_update.bindLong(6, stat.goals);
	    	stmt_update.bindLong(7, stat.cleanSheets);
	    	stmt_update.bindLong(8, stat.transferAmount);
	    	stmt_update.bindDouble(9, stat.avgRating);
	    	// The row id is the tenth and last placeholder, in the WHERE clause.
	    	stmt_update.bindLong(10, stat.id);
	    	
	    	stmt_update.execute();
	    	
	    	stmt_update.clearBindings();
	    	stmt_update.close();
    	}
    	catch(Exception ex) {
    		LogUtils.log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
    	}
    }
        
    /**
     * Returns null when no row matches. The query has no ORDER BY, so if several rows match the
     * same player, season and team, SQLite decides which one is returned.
     */
    public PlayerStatModel currentStat(long playerId, int season, long teamId) {
    	PlayerStatModel stat = null;
    	
    	String query = "select * from "+DATABASE_TABLE+" where "+COLUMN_PLAYER_ID+" = ? and "+COLUMN_SEASON+" = ? and "+COLUMN_TEAM_ID+" = ?";
    			
    	String[] params = new String[] {String.valueOf(playerId), String.valueOf(season), String.valueOf(teamId)};
    	Cursor results = db.rawQuery(query, params);

    	if (results.moveToFirst()) {
    		stat = new PlayerStatModel();
    		stat.id = results.getLong(results.getColumnIndex(COLUMN_ID));
    		stat.playerId = results.getLong(results.getColumnIndex(COLUMN_PLAYER_ID));
    		// teamId and the count columns are read with getInt, while the player id and row id
    		// use getLong.
    		stat.teamId = results.getInt(results.getColumnIndex(COLUMN_TEAM_ID));
    		stat.season = results.getInt(results.getColumnIndex(COLUMN_SEASON));
    		stat.division = results.getInt(results.getColumnIndex(COLUMN_DIVISION));
    		stat.appearances = results.getInt(results.getColumnIndex(COLUMN_APPEARANCES));
    		stat.goals = results.getInt(results.getColumnIndex(COLUMN_GOALS));
    		stat.cleanSheets = results.getInt(results.getColumnIndex(COLUMN_CLEAN_SHEETS));
    		stat.transferAmount = results.getInt(results.getColumnIndex(COLUMN_TRANSFER_AMOUNT));
    		stat.avgRating = results.getFloat(results.getColumnIndex(COLUMN_AVG_RATING));
    	}
    	
    	results.close();
    	
    	return stat;
    }
    
    /**
     * Rows are in no defined order, and the list is empty, not null, when the player has none.
     */
    public ArrayList<PlayerStatModel> getPlayerStats(long playerId) {
    	ArrayList<PlayerStatModel> stats = new ArrayList<PlayerStatModel>();
    	
    	String query = "select * from "+DATABASE_TABLE+" where "+COLUMN_PLAYER_ID+" = ?";
    			
    	String[] params = new String[] {String.valueOf(playerId)};
    	Cursor results = db.rawQuery(query, params);

    	if (results.moveToFirst()) {
    		do {
        		PlayerStatModel stat = new PlayerStatModel();
        		stat.id = results.getLong(results.getColumnIndex(COLUMN_ID));
        		stat.playerId = results.getLong(results.getColumnIndex(COLUMN_PLAYER_ID));
        		stat.teamId = results.getInt(results.getColumnIndex(COLUMN_TEAM_ID));
        		stat.season = results.getInt(results.getColumnIndex(COLUMN_SEASON));
        		stat.division = results.getInt(results.getColumnIndex(COLUMN_DIVISION));
        		stat.appearances = results.getInt(results.getColumnIndex(COLUMN_APPEARANCES));
        		stat.goals = results.getInt(results.getColumnIndex(COLUMN_GOALS));
        		stat.cleanSheets = results.getInt(results.getColumnIndex(COLUMN_CLEAN_SHEETS));
        		stat.transferAmount = results.getInt(results.getColumnIndex(COLUMN_TRANSFER_AMOUNT));
        		stat.avgRating = results.getFloat(results.getColumnIndex(COLUMN_AVG_RATING));
        		
        		stats.add(stat);
    		} while (results.moveToNext());
    	}
    	
    	results.close();
    	
    	return stats;
    }
}
