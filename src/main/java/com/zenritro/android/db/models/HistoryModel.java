/*
 * Holds one team's league record for a season and division, saved through the history adapter, and
 * derives points and goal difference from it. Static helpers read a division table, report a
 * team's 1-based position through a callback, and take the champion's name from the first row of
 * the division 1 table.
 */
package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;

import java.util.ArrayList;

public class HistoryModel {

	public long id;
	public int teamId;
	public int wins;
	public int draws;
	public int goalsFor;
	public int goalsAgainst;
	public int played;
	public int season;
	public int division;
	public String name;
	
	public int goalDifference() {
		return goalsFor-goalsAgainst;
	}
	
	public int points() {
		// Three points for a win and one for a draw, so 5 wins and 2 draws give 17.
		return (wins*3)+draws;
	}
	
	public long create() {
		id = DatabaseManager.current().historyDBAdapter.insert(this);
		return id;
	}

	public void update() {
		DatabaseManager.current().historyDBAdapter.update(this);

	}
	
	public static HistoryModel getStat(int teamId, int season) {
		return DatabaseManager.current().historyDBAdapter.getStat(teamId, season);
	}
	
	public static ArrayList<HistoryModel> getTable(int season, int division) {
		
		return DatabaseManager.current().historyDBAdapter.getTable(season, division);
		
	}
	
	/**
	 * Passes the position of the team in the specified season and division to the callback
	 * @param teamId
	 * @param season
	 * @param division
	 * @param callback
	 */
	public static void getPosition(int teamId, int season, int division, PositionCallback callback) {
		// The position is the 1-based index in the order the adapter returns. The callback is not
		// called if the team is absent.
		ArrayList<HistoryModel> table = getTable(season, division);
		int index = 0;
		for (HistoryModel model:table) {
			index++;
			if (model.teamId == teamId) {
				callback.onPositionFound(index);
			}
		}
	}
	
	public interface PositionCallback {
		public void onPositionFound(int position);
	}
	
	public static String div1Champions(int season) {
		// Takes whichever team the adapter returns first, and throws if that season's table is
		// empty.
		HistoryModel model = DatabaseManager.current().historyDBAdapter.getTable(season, 1).get(0);
		return model.name;
	}
}
