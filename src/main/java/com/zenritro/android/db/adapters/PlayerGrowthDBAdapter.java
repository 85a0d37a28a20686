/*
 * Stores per-season player ratings in player_growth and rebuilds a rating history indexed by
 * season. insertRating can add several rows for one player and season, and getRatingForSeason
 * reads only the newest of them. growthHistory calls getRatingForSeason once per season, from 1 up
 * to the highest season in the table.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import com.zenritro.android.db.models.PlayerGrowthModel;
import com.zenritro.android.utils.LogUtils;

public class PlayerGrowthDBAdapter extends BaseDBAdapter {
    private static final String DATABASE_TABLE   = "player_growth";

    public static String COLUMN_ID               = "id";
	public static String COLUMN_PLAYER_ID        = "player_id";
	public static String COLUMN_RATING           = "rating";
	public static String COLUMN_SEASON           = "season";
	
	public PlayerGrowthDBAdapter(SQLiteDatabase _db) {    	
    	this.db = _db;
    	
    	this.precompileStatements();
    	
    	LogUtils.log.i(LOG_TAG, "initialized");
    }

	protected void precompileStatements() {		
	}
	
	/**
	 * Compiles the INSERT on each call and returns the row id from executeInsert; SQLite assigns
	 * the id column.
	 */
	public long insertRating(PlayerGrowthModel playerGrowthModel) {		
		String sql = "INSERT INTO "+DATABASE_TABLE+" ("+
    			COLUMN_PLAYER_ID+","+
				COLUMN_RATING+","+
			    COLUMN_SEASON+") VALUES (?,?,?)";
    	
    	SQLiteStatement stmt_insert_rating = db.compileStatement(sql);
    	
    	stmt_insert_rating.bindLong(1, playerGrowthModel.playerId);
    	stmt_insert_rating.bindDouble(2, playerGrowthModel.rating);
    	stmt_insert_rating.bindLong(3, playerGrowthModel.season);
    	
    	long id = stmt_insert_rating.executeInsert();
    	
    	stmt_insert_rating.clearBindings();
    	
    	return id;
	}

	/**
	 * Returns 0 when the player has no row for that season, which growthHistory treats as no
	 * rating.
	 */
	private float getRatingForSeason(long season, long playerId) {
		float rating = 0;

		String query = "select * from " + DATABASE_TABLE + " where "+COLUMN_SEASON+" = ? and "+COLUMN_PLAYER_ID+" = ? ORDER BY id DESC";

		String params[] = new String[] { String.valueOf(season), String.valueOf(playerId) };
		Cursor results = db.rawQuery(query, params);

		// The do-while(false) body runs once, so only the first row is read, which is the newest
		// because of ORDER BY id DESC.
		if (results.moveToFirst()) {
			do {
				rating = results.getFloat(results.getColumnIndex(COLUMN_RATING));
			} while(false);
		}

		results.close();

		return rating;
	}

	public SparseArray<Float> growthHistory (long playerId)
	{
		String sql = "select MAX("+COLUMN_SEASON+") from "+DATABASE_TABLE;
		SQLiteStatement stmt_max_season = db.compileStatement(sql);
		long season = stmt_max_season.simpleQueryForLong();

		SparseArray<Float> growth = new SparseArray<Float>();

		boolean started = false;

		// The upper bound is the highest season of any player, not only this one.
		for (int i = 1; i <= season; i++)
		{
			float val = getRatingForSeason(i, playerId);

			if (!started && val > 0)
				started = true;

			// Example: ratings none, 5.5, none and 6.2 for seasons 1 to 4 give {2: 5.5, 3: 5.5, 4:
			// 6.2}; seasons before the first rating get no entry.
			if (started)
			{
				// seasons without a rating carry over the previous season's value
				if (val < 1)
					val = growth.get(i - 1);

				if (val > 0)
					growth.put(i, val);
			}
			else
			{
				if (val > 0)
					growth.put(i, (float)0);
			}
		}

		return growth;
	}

	/**
	 * Removes every growth row of the player.
	 */
	public void delete(long playerId) {
		String sql = "delete from "+DATABASE_TABLE+" where "+COLUMN_PLAYER_ID+" = ?";

		SQLiteStatement stmt_delete = db.compileStatement(sql);
		stmt_delete.bindLong(1, playerId);
		stmt_delete.execute();
		stmt_delete.clearBindings();
	}
}
