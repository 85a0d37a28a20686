/*
 * Stores one revenue figure per team and season in revenues. getRevenue and getRevenues map rows
 * onto RevenueModel the same way. getRevenue returns null when no row exists, and in that case
 * createEntryForSeason is the call that adds one. updateEntryForSeason changes the revenue of a
 * row already read, matched by its id.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.RevenueModel;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;

public class RevenuesDBAdapter extends BaseDBAdapter {
    private static final String DATABASE_TABLE   = "revenues";
    public static String COLUMN_ID               = "id";
	public static String COLUMN_TEAM_ID          = "team_id";
	public static String COLUMN_SEASON           = "season";
	public static String COLUMN_REVENUE          = "revenue";	
	
    public RevenuesDBAdapter(SQLiteDatabase _db) {    	
    	this.db = _db;
    	this.precompileStatements();
    	LogUtils.log.i(LOG_TAG, "initialized");
    }

	protected void precompileStatements() {
	}
	
	/**
	 * Returns every team's row for the season, highest revenue first; the list is empty when the
	 * season has none.
	 */
	public ArrayList<RevenueModel> getRevenues(int season) {
		String sql = "select * from " + DATABASE_TABLE + " where "+COLUMN_SEASON+" = ? ORDER BY revenue DESC";
		Cursor results = db.rawQuery(sql, new String[] {String.valueOf(season)});
		ArrayList<RevenueModel> revenueObjs = new ArrayList<RevenueModel>();
		
		if (results.moveToFirst()) {
			do {
				RevenueModel revenueObj = new RevenueModel();
				revenueObj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
				revenueObj.teamId = results.getInt(results.getColumnIndex(COLUMN_TEAM_ID));
				revenueObj.season = results.getInt(results.getColumnIndex(COLUMN_SEASON));
				revenueObj.revenue = results.getInt(results.getColumnIndex(COLUMN_REVENUE));
				
				revenueObjs.add(revenueObj);
			} while (results.moveToNext());
		}
		
		results.close();
		
		return revenueObjs;
	}
	
	/**
	 * Only the revenue column changes. revenueObj.id must be the id of a stored row, as filled in
	 * by getRevenue or getRevenues; otherwise nothing is updated and no error is raised.
	 */
	public void updateEntryForSeason(RevenueModel revenueObj) {
		String sql = "update "+DATABASE_TABLE+" set "+COLUMN_REVENUE+" = ? where "+COLUMN_ID+" = ?";
		
		SQLiteStatement stmt_update_income = db.compileStatement(sql);
		stmt_update_income.bindLong(1, revenueObj.revenue);
		stmt_update_income.bindLong(2, revenueObj.id);
		stmt_update_income.execute();
		stmt_update_income.clearBindings();
		stmt_update_income.close();
	}
	
	/**
	 * Returns the row id from executeInsert. Nothing here stops a second row for the same team and
	 * season, and getRevenue would then read only one of them.
	 */
	public long createEntryForSeason(RevenueModel revenueModel) {
		String sql = "INSERT INTO "+DATABASE_TABLE+" ("+
				COLUMN_TEAM_ID+","+
				COLUMN_SEASON+","+
				COLUMN_REVENUE + ") VALUES (?,?,?)";
		
		SQLiteStatement stmt_insert_income = db.compileStatement(sql);
		stmt_insert_income.bindLong(1, revenueModel.teamId);
		stmt_insert_income.bindLong(2, revenueModel.season);
		stmt_insert_income.bindLong(3, revenueModel.revenue);
		long id = stmt_insert_income.executeInsert();
		stmt_insert_income.clearBindings();
		stmt_insert_income.close();
		
		return id;
	}
	
	/**
	 * Returns null when the team has no row for that season; when several rows match, the first
	 * one SQLite returns is used.
	 */
	public RevenueModel getRevenue(long teamId, int season) {
		String sql = "select * from "+DATABASE_TABLE+" where "+COLUMN_TEAM_ID+" = ? and "+COLUMN_SEASON+" = ?";
		Cursor results = db.rawQuery(sql, new String[] {String.valueOf(teamId), String.valueOf(season)});
		
		RevenueModel revenueObj = null;
		
		if (results.moveToFirst()) {
			revenueObj = new RevenueModel();
			revenueObj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
			revenueObj.teamId = results.getInt(results.getColumnIndex(COLUMN_TEAM_ID));
			revenueObj.season = results.getInt(results.getColumnIndex(COLUMN_SEASON));
			revenueObj.revenue = results.getInt(results.getColumnIndex(COLUMN_REVENUE));
		}
		
		results.close();
		
		return revenueObj;
	}
}
