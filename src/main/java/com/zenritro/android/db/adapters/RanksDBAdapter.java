/*
 * Keeps one ranking row per team in ranks and builds league-table entries by joining ranks with
 * teams and summing each rank's newest score_history entries. Both read methods first switch db to
 * the handle from DatabaseManager. They then delete every ranks row beyond the 61st by id and
 * return early when RanksModel reports no ranks. Points and goal difference are derived from
 * score_history on each read, while only positions are stored in ranks. Errors inside the read
 * methods are logged and turn into a null or empty result.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.crashlytics.android.Crashlytics;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.RanksModel;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;

public class RanksDBAdapter extends BaseDBAdapter {

    private static final String DATABASE_TABLE   = "ranks";
    public static String COLUMN_ID               = "id";
	public static String COLUMN_TEAM_ID          = "team_id";
	public static String COLUMN_CURRENT_POSITION = "current_position";
	public static String COLUMN_PREVIOUS_POSITION= "previous_position";
	

    public RanksDBAdapter(SQLiteDatabase _db) {    	
    	this.db = _db;
    	this.precompileStatements();
    	LogUtils.log.i(LOG_TAG, "initialized");
    }

    protected void precompileStatements(){
	}
	
    /**
     * Returns the new row id; SQLite assigns the id column.
     */
    public long insert(RanksModel ranksObj) {
		String sql = "INSERT INTO "+DATABASE_TABLE+" ( "+
			COLUMN_TEAM_ID+" ," +
			COLUMN_CURRENT_POSITION+", "+
			COLUMN_PREVIOUS_POSITION+ ") VALUES (?,?,?)";
		
		SQLiteStatement stmt_insert = db.compileStatement(sql);
		
		stmt_insert.bindLong(1, ranksObj.teamId);
		stmt_insert.bindLong(2, ranksObj.currentPosition);
		stmt_insert.bindLong(3, ranksObj.previousPosition);
		
		long id = stmt_insert.executeInsert();
		
		stmt_insert.clearBindings();
		stmt_insert.close();
		
		return id;
	}
	
	/**
	 * Changes only the two position columns of the row whose id is rankingsObj.id; the team id
	 * stays as inserted.
	 */
	public void update(RanksModel rankingsObj) {
		String sql = "update "+DATABASE_TABLE+" set "+COLUMN_CURRENT_POSITION+" = ?, "+COLUMN_PREVIOUS_POSITION+" = ? where "+COLUMN_ID+" =?";
		
		SQLiteStatement stmt_update = db.compileStatement(sql);
		
		stmt_update.bindLong(1, rankingsObj.currentPosition);
		stmt_update.bindLong(2, rankingsObj.previousPosition);
		stmt_update.bindLong(3, rankingsObj.id);
		
		stmt_update.execute();
		
		stmt_update.clearBindings();
		stmt_update.close();
	}
	
	public Rank getRankByTeamId(long teamId)
	{
		Rank rank;
		try {
			// Replaces the handle passed to the constructor, so this call and later calls on the
			// adapter use the DatabaseManager one.
			db = DatabaseManager.current().getDb();

			// keep only the first 61 ranks, removing any surplus rows
			String last = "select id from ranks order by id asc limit 1 offset 60";
			// Offset 60 selects the 61st row by ascending id. With fewer than 61 rows the cursor
			// is empty and nothing is deleted. Example: ids 1 to 65 keep ids 1 to 61 and delete 4
			// rows.
			Cursor lastIdc = db.rawQuery(last, null);

			if (lastIdc.moveToFirst()) {
				long id = lastIdc.getLong(lastIdc.getColumnIndex("id"));

				int count = db.delete(DATABASE_TABLE, "id > ?", new String[]{String.valueOf(id)});

				// Records the number of deleted rows as a Crashlytics custom key; a later trim
				// overwrites it.
				Crashlytics.setInt(Constants.CrashlyticsKeys.DELETED_RANKSCOUNT, count);
			}

			lastIdc.close();
			if (RanksModel.ranksCount() == 0)
				return null;

			// Each subquery sums the newest score_history rows of the outer query's rank, newest
			// by score_history id. A bound limit parameter sets how many rows are summed.
			String pointsSubquery = "(select sum(score) from (select score_history.score from score_history where score_history.rank_id=ranks.id order by score_history.id desc limit ?)) points ";

			String goalDifferenceSubquery = "(select sum(goal_difference) from (select score_history.goal_difference from score_history where score_history.rank_id=ranks.id order by score_history.id desc limit ?)) goalDifference ";

	    	// The inner join on score_history drops ranks that have no score entries yet. group by
	    	// teamId then folds the one joined row per score entry back into one row per team.
	    	String sql = "select ranks.id rankId, teams.id teamId, teams.code teamName, " + pointsSubquery + ", " + goalDifferenceSubquery + ", ranks.current_position currentPosition, ranks.previous_position previousPosition   from score_history inner join ranks on score_history.rank_id=ranks.id inner join teams on ranks.team_id=teams.id where ranks.team_id = ? group by teamId";

			// only the latest 10 score entries are summed
			String limit = String.valueOf(Constants.CLUB_RANK_HISTORY);

			// Order follows the placeholders: the points limit, then the goal difference limit,
			// then the team id in the WHERE clause.
			String params[] = new String[] { limit, limit, String.valueOf(teamId) };

	    	Cursor results = db.rawQuery(sql, params);
	    	
	    	// Falls through to null when the team has no rank row or no score entries.
	    	if (results.moveToFirst()) {
	    		Rank teamRank = new Rank();
				teamRank.rankId = results.getInt(results.getColumnIndex("rankId"));
				teamRank.teamId = results.getInt(results.getColumnIndex("teamId"));
				teamRank.points = results.getInt(results.getColumnIndex("points"));
				teamRank.goalDifference = results.getInt(results.getColumnIndex("goalDifference"));
				teamRank.currentPosition = results.getInt(results.getColumnIndex("currentPosition"));
				teamRank.previousPosition = results.getInt(results.getColumnIndex("previousPosition"));
				teamRank.teamName = results.getString(results.getColumnIndex("teamName"));
				
				results.close();
				
				return teamRank;
			}
			
			results.close();
			
			rank = null;
    	}
    	catch(SQLiteException ex) {
    		rank = null;
    		LogUtils.log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
    	}
    	catch(Exception ex) {
    		rank = null;
    		LogUtils.log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
    	}
    	
    	return rank;
	}
	
	/**
	 * Returns an empty list when there are no ranks, or when an exception occurs before any row is
	 * read. An exception inside the row loop leaves the entries read so far, unsorted.
	 */
	public ArrayList<Rank> getClubRankings() {
		ArrayList<Rank> rankingsObjs = new ArrayList<Rank>();
		
		try {
			db = DatabaseManager.current().getDb();

			// keep only the first 61 ranks, removing any surplus rows
			String last = "select id from ranks order by id asc limit 1 offset 60";
			Cursor lastIdc = db.rawQuery(last, null);

			if (lastIdc.moveToFirst()) {
				long id = lastIdc.getLong(lastIdc.getColumnIndex("id"));

				int count = db.delete(DATABASE_TABLE, "id > ?", new String[]{String.valueOf(id)});

				Crashlytics.setInt(Constants.CrashlyticsKeys.DELETED_RANKSCOUNT, count);
			}

			lastIdc.close();

			if (RanksModel.ranksCount() == 0)
				return rankingsObjs;

			String pointsSubquery = "(select sum(score) from (select score_history.score from score_history where score_history.rank_id=ranks.id order by score_history.id desc limit ?)) points ";

			String goalDifferenceSubquery = "(select sum(goal_difference) from (select score_history.goal_difference from score_history where score_history.rank_id=ranks.id order by score_history.id desc limit ?)) goalDifference ";

	    	String sql = "select teams.id teamId, teams.code teamName, " + pointsSubquery + ", " + goalDifferenceSubquery + ", ranks.current_position currentPosition, ranks.previous_position previousPosition   from score_history inner join ranks on score_history.rank_id=ranks.id inner join teams on ranks.team_id=teams.id group by teamId";

			// only the latest 10 score entries are summed
			String limit = String.valueOf(Constants.CLUB_RANK_HISTORY);

			String params[] = new String[] { limit, limit };
	    	Cursor results = db.rawQuery(sql, params);
	    	
	    	if (results.moveToFirst()) {
				do {
					Rank rank = new Rank();
					// This query does not select rankId, so it stays 0 in these entries.
					rank.teamId = results.getInt(results.getColumnIndex("teamId"));
					rank.points = results.getInt(results.getColumnIndex("points"));
					rank.goalDifference = results.getInt(results.getColumnIndex("goalDifference"));
					rank.currentPosition = results.getInt(results.getColumnIndex("currentPosition"));
					rank.previousPosition = results.getInt(results.getColumnIndex("previousPosition"));
					rank.teamName = results.getString(results.getColumnIndex("teamName"));
					rankingsObjs.add(rank);
	    		} while (results.moveToNext());
	    	}
	    	
	    	results.close();
	    	
	    	// The final order is whatever Sorter.sortRanks produces; the SQL itself has no ORDER
	    	// BY.
	    	rankingsObjs = Sorter.sortRanks(rankingsObjs);
	    }
	    catch(SQLiteException ex) {
	    	LogUtils.log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
	    }
	    catch(Exception ex) {
	    	LogUtils.log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
	    }
		
		return rankingsObjs;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing RanksDBAdapter and can only
	 * be created through one.
	 */
	public class Rank
	{
		public int rankId;
		public int teamId;
		public int points;
		public int goalDifference;
		public int currentPosition;
		public int previousPosition;
		public String teamName;
	}

}
