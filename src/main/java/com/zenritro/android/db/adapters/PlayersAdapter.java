/*
 * Reads and writes rows of the players table in a SQLite database, turning each row joined with
 * its fitness value into a PlayerModel. Most read methods run a query that joins players to
 * fitness and pass the cursor to processPlayers, which builds one model per row. The market list
 * methods instead select only ids, page them with limit and offset, and load each player through
 * getPlayer. The flags transfer_listed, loan_listed and transferred are stored as the strings
 * 'true' and 'false': they are written with String.valueOf and read back with
 * Boolean.parseBoolean. Every method uses the db handle set in the constructor, and team_id 0
 * marks a player with no club.
 */
package com.zenritro.android.db.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.LoanModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;

public class PlayersAdapter extends BaseDBAdapter {
	/**
	 * Column names used both inside SQL text and to look up cursor columns in processPlayers, so
	 * each must match the real column name in the players table.
	 */
	public static String COLUMN_ID = "id";
	public static String COLUMN_TEAM_ID = "team_id";
	public static String COLUMN_POSITION = "position";
	public static String COLUMN_FIRST_NAME = "first_name";
	public static String COLUMN_LAST_NAME = "last_name";
	public static String COLUMN_SHIRT_NO = "shirt_no";
	public static String COLUMN_VALUE = "value";
	public static String COLUMN_PICKED_FOR_POSITION = "picked_for_position";
	public static String COLUMN_MATCHES_PLAYED = "matches_played";
	public static String COLUMN_AGE = "age";
	public static String COLUMN_WAGE = "wage";
	public static String COLUMN_TRANSFER_LISTED = "transfer_listed";
	public static String COLUMN_LOAN_LISTED = "loan_listed";
	public static String COLUMN_RATING = "rating";
	public static String COLUMN_TRANSFERRED = "transferred";
	public static String COLUMN_BIRTHDAY = "birthday";
	public static String COLUMN_PASSING = "passing";
	public static String COLUMN_TEAMWORK = "teamwork";
	public static String COLUMN_BALLCONTROL = "ballcontrol";
	public static String COLUMN_THROWIN = "throwin";
	public static String COLUMN_DRIBBLING = "dribbling";
	public static String COLUMN_CROSSING = "crossing";
	public static String COLUMN_ZONALMARKING = "zonalmarking";
	public static String COLUMN_MANMARKING = "manmarking";
	public static String COLUMN_RUSHINGOUT = "rushingout";
	public static String COLUMN_HANDLING = "handling";
	public static String COLUMN_SHOOTING = "shooting";
	public static String COLUMN_PACE = "pace";
	public static String COLUMN_HEADING = "heading";
	public static String COLUMN_RIGHTFOOT = "rightfoot";
	public static String COLUMN_LEFTFOOT = "leftfoot";
	/**
	 * Table name used by the ContentValues updates and by the per-team row count.
	 */
	private static final String DATABASE_TABLE = "players";

	/**
	 * Turns the given players into free agents by setting team_id and value to 0 and both listing
	 * flags to 'false'. Players that have a row in loans are left unchanged. The ids are joined
	 * into the IN list: for example, [4, 9] builds "4,9," and dropping the last character gives
	 * "4,9". The list must therefore hold at least one id.
	 */
	public void freeReleasePlayers(ArrayList<Long> playerIds) {
		String ids = "";
		for (Long oneId : playerIds)
			ids = ids + String.valueOf(oneId) + ",";
		ids = ids.substring(0, ids.length() - 1);
		String sql = "update players set transfer_listed = 'false', loan_listed = 'false', value = 0,team_id = 0 where players.id in ("
				+ ids
				+ ") and players.id not in (select loans.player_id from loans)";
		SQLiteStatement stmt_free_release_players = db.compileStatement(sql);
		stmt_free_release_players.execute();
		stmt_free_release_players.clearBindings();
	}

	/**
	 * Deletes only the players row with this id; this method does not touch rows in fitness or
	 * loans.
	 */
	public void delete(long playerId) {
		String sql = "delete from players where id = ?";
		SQLiteStatement stmt_delete = db.compileStatement(sql);
		stmt_delete.bindLong(1, playerId);
		stmt_delete.execute();
		stmt_delete.clearBindings();
	}

	/**
	 * Returns every player id in cursor order, or an empty list when the table has no rows.
	 */
	public ArrayList<Long> allPlayerIds() {
		String query = "select id from players";
		Cursor results = db.rawQuery(query, new String[] {});
		ArrayList<Long> retVal = new ArrayList<Long>();
		if (results.moveToFirst()) {
			do
				retVal.add(results.getLong(results.getColumnIndex(COLUMN_ID)));
			while (results.moveToNext());
		}
		results.close();
		return retVal;
	}

	/**
	 * The db field must be set before precompileStatements runs, because subclasses of
	 * BaseDBAdapter may compile against it; in this class that method is empty.
	 */
	public PlayersAdapter(SQLiteDatabase _db) {
		db = _db;
		precompileStatements();
		LogUtils.log.i(LOG_TAG, "initialized");
	}

	/**
	 * Returns true only if, for each slot from 1 through 11, at least one of the team's players
	 * has picked_for_position equal to that slot. The same statement is rebound on every pass, and
	 * the loop stops at the first empty slot. For example, if slots 1 to 10 are filled and nobody
	 * holds slot 11, the eleventh count is 0 and the method returns false.
	 */
	public boolean hasCompleteTeamSheet(long teamId) {
		boolean retVal = true;
		String sql = "select count(*) from players where team_id = ? and picked_for_position = ?";
		SQLiteStatement stmt_select_players_picked = db.compileStatement(sql);
		for (int position = 1; position <= 11; position++) {
			stmt_select_players_picked.bindLong(1, teamId);
			stmt_select_players_picked.bindLong(2, position);
			int count = (int) stmt_select_players_picked.simpleQueryForLong();
			stmt_select_players_picked.clearBindings();
			if (count == 0) {
				retVal = false;
				break;
			}
		}
		stmt_select_players_picked.close();
		return retVal;
	}

	/**
	 * Returns the team's players with picked_for_position 0, sorted by
	 * Sorter.sortPlayersByPosition. The inner join drops any player who has no fitness row. When
	 * nothing matches, an empty list is sorted and returned.
	 */
	public ArrayList<PlayerModel> getUnselected(long teamId) {
		ArrayList<PlayerModel> retVal = new ArrayList<PlayerModel>();

		String join_query = "select players.*, fitness.fitness fitness from players inner join fitness on players.id=fitness.player_id where players."
				+ COLUMN_TEAM_ID
				+ " = ? and players."
				+ COLUMN_PICKED_FOR_POSITION + " = 0";
		Cursor results = db.rawQuery(join_query,
				new String[] { String.valueOf(teamId) });
		// processPlayers reads the current row before moving on, so the cursor must already sit on
		// a first row; this guard is what ensures that.
		if (results.moveToFirst())
			retVal = processPlayers(results, false);
		results.close();
		return Sorter.sortPlayersByPosition(retVal);
	}

	/**
	 * Returns every player whose team_id is not 0, that is, every player attached to a team. The
	 * loan model is not loaded for these players.
	 */
	public ArrayList<PlayerModel> getPlayersInContract() {
		String join_query = "select players.*, fitness.fitness fitness from players inner join fitness on players.id=fitness.player_id where players."
				+ COLUMN_TEAM_ID + " != ?";
		Cursor results = db.rawQuery(join_query, new String[] { String
				.valueOf(0) });
		ArrayList<PlayerModel> players = new ArrayList<PlayerModel>();
		if (results.moveToFirst())
			players = processPlayers(results, false);
		results.close();
		return players;
	}

	/**
	 * Returns the players whose stored birthday equals the given day value, each with its fitness.
	 */
	public ArrayList<PlayerModel> getPlayersForBirthday(int birthDay) {

		String join_query = "select players.*, fitness.fitness fitness from players inner join fitness on players.id=fitness.player_id where players."
				+ COLUMN_BIRTHDAY + " = ?";
		Cursor results = db.rawQuery(join_query, new String[] { String
				.valueOf(birthDay) });
		ArrayList<PlayerModel> players = new ArrayList<PlayerModel>();
		if (results.moveToFirst())
			players = processPlayers(results, false);
		results.close();
		return players;
	}

	/**
	 * Returns the players that have a loans row whose parent_club_id is this club. Each model also
	 * gets its LoanModel, because processPlayers is called with true.
	 */
	public ArrayList<PlayerModel> getOutLoanPlayers(long clubId) {
		String query = "select players.*,fitness.fitness fitness from players "
				+ "inner join loans on players.id=loans.player_id "
				+ "inner join fitness on loans.player_id=fitness.player_id "
				+ "where loans.parent_club_id = ?";
		Cursor results = db.rawQuery(query,
				new String[] { String.valueOf(clubId) });
		ArrayList<PlayerModel> players = new ArrayList<PlayerModel>();
		if (results.moveToFirst())
			players = processPlayers(results, true);
		results.close();
		return players;
	}

	/**
	 * Returns the players whose team_id is this club and who also have a row in loans. Each model
	 * has its LoanModel loaded.
	 */
	public ArrayList<PlayerModel> getInLoanPlayers(long clubId) {

		String query = "select players.*,fitness.fitness fitness from players "
				+ "inner join loans on players.id=loans.player_id "
				+ "inner join fitness on loans.player_id=fitness.player_id "
				+ "where players.team_id = ?";
		Cursor results = db.rawQuery(query,
				new String[] { String.valueOf(clubId) });
		ArrayList<PlayerModel> players = new ArrayList<PlayerModel>();
		if (results.moveToFirst())
			players = processPlayers(results, true);
		results.close();
		return players;
	}

	/**
	 * When showLoanList is false, players with any loans row are removed from the team list; when
	 * it is true, every team player that has a fitness row is returned. In both cases the loan
	 * model is not loaded.
	 */
	public ArrayList<PlayerModel> getPlayers(long teamId, boolean showLoanList) {
		String join_query = "select players.*,fitness.fitness fitness from players "
				+ "inner join fitness on players.id=fitness.player_id "
				+ "where players.team_id = ? and players.id not in (select loans.player_id from loans)";
		if (showLoanList)
			join_query = "select players.*,fitness.fitness fitness from players "
					+ "inner join fitness on players.id=fitness.player_id "
					+ "where team_id = ?";

		Cursor results = db.rawQuery(join_query,
				new String[] { String.valueOf(teamId) });
		ArrayList<PlayerModel> players = new ArrayList<PlayerModel>();
		if (results.moveToFirst())
			players = processPlayers(results, false);
		results.close();
		return players;
	}

	/**
	 * Nothing is compiled ahead of time; each method compiles its own statement when it is called.
	 */
	@Override
	protected void precompileStatements() {
	}

	/**
	 * Adds up the wage column over the team's rows with a single-value query.
	 */
	public long getWeeklyWageForTeam(int teamId) {
		String sql = "select sum(wage) from players where team_id = ?";
		SQLiteStatement stmt_total_wages_for_team = db.compileStatement(sql);
		stmt_total_wages_for_team.bindLong(1, teamId);
		int totalWages = (int) stmt_total_wages_for_team.simpleQueryForLong();
		stmt_total_wages_for_team.clearBindings();
		return totalWages;
	}

	/**
	 * Builds one PlayerModel per cursor row, starting at the current row and continuing until
	 * moveToNext fails. The query must supply every players column and a column named fitness,
	 * which the callers get by aliasing fitness.fitness. When bringInLoanedModel is true, each row
	 * runs a separate LoanModel.loadByPlayerId lookup.
	 */
	private ArrayList<PlayerModel> processPlayers(Cursor results,
			boolean bringInLoanedModel) {
		ArrayList<PlayerModel> retVal;
		retVal = new ArrayList<PlayerModel>();
		do {
			PlayerModel playerObj = new PlayerModel();
			playerObj.id = results.getInt(results.getColumnIndex(COLUMN_ID));
			playerObj.teamId = results.getInt(results
					.getColumnIndex(COLUMN_TEAM_ID));
			playerObj.shirtNo = results.getInt(results
					.getColumnIndex(COLUMN_SHIRT_NO));
			playerObj.firstName = results.getString(results
					.getColumnIndex(COLUMN_FIRST_NAME));
			playerObj.lastName = results.getString(results
					.getColumnIndex(COLUMN_LAST_NAME));
			playerObj.position = results.getInt(results
					.getColumnIndex(COLUMN_POSITION));
			playerObj.matchesPlayed = results.getInt(results
					.getColumnIndex(COLUMN_MATCHES_PLAYED));
			playerObj.value = results.getLong(results
					.getColumnIndex(COLUMN_VALUE));
			playerObj.age = results.getInt(results.getColumnIndex(COLUMN_AGE));
			playerObj.wage = results.getInt(results
					.getColumnIndex(COLUMN_WAGE));
			playerObj.rating = results.getInt(results
					.getColumnIndex(COLUMN_RATING));
			playerObj.birthDay = results.getInt(results
					.getColumnIndex(COLUMN_BIRTHDAY));
			// parseBoolean returns true only for "true" in any letter case; null or any other text
			// gives false.
			playerObj.transferListed = Boolean.parseBoolean(results
					.getString(results.getColumnIndex(COLUMN_TRANSFER_LISTED)));
			playerObj.loanListed = Boolean.parseBoolean(results
					.getString(results.getColumnIndex(COLUMN_LOAN_LISTED)));
			playerObj.picked_for_position = results.getInt(results
					.getColumnIndex(COLUMN_PICKED_FOR_POSITION));
			String transferString = results.getString(results
					.getColumnIndex(COLUMN_TRANSFERRED));
			// rows without a transferred value count as not transferred
			playerObj.transferred = transferString != null ? Boolean
					.parseBoolean(transferString) : false;
			playerObj.passing = results.getFloat(results
					.getColumnIndex(COLUMN_PASSING));
			playerObj.teamwork = results.getFloat(results
					.getColumnIndex(COLUMN_TEAMWORK));
			playerObj.ballcontrol = results.getFloat(results
					.getColumnIndex(COLUMN_BALLCONTROL));
			playerObj.throwin = results.getFloat(results
					.getColumnIndex(COLUMN_THROWIN));
			playerObj.dribbling = results.getFloat(results
					.getColumnIndex(COLUMN_DRIBBLING));
			playerObj.crossing = results.getFloat(results
					.getColumnIndex(COLUMN_CROSSING));
			playerObj.zonalmarking = results.getFloat(results
					.getColumnIndex(COLUMN_ZONALMARKING));
			playerObj.handling = results.getFloat(results
					.getColumnIndex(COLUMN_HANDLING));
			playerObj.shooting = results.getFloat(results
					.getColumnIndex(COLUMN_SHOOTING));
			playerObj.pace = results.getFloat(results
					.getColumnIndex(COLUMN_PACE));
			playerObj.heading = results.getFloat(results
					.getColumnIndex(COLUMN_HEADING));
			playerObj.rightfoot = results.getFloat(results
					.getColumnIndex(COLUMN_RIGHTFOOT));
			playerObj.leftfoot = results.getFloat(results
					.getColumnIndex(COLUMN_LEFTFOOT));
			playerObj.manmarking = results.getFloat(results
					.getColumnIndex(COLUMN_MANMARKING));
			playerObj.rushingout = results.getFloat(results
					.getColumnIndex(COLUMN_RUSHINGOUT));
			// Reads the "fitness" alias from the joined fitness table; this is not one of the
			// players columns.
			playerObj.fitness = results.getInt(results
					.getColumnIndex("fitness"));
			if (bringInLoanedModel)
				playerObj.loanModel = LoanModel.loadByPlayerId(playerObj.id);
			retVal.add(playerObj);
		} while (results.moveToNext());
		return retVal;
	}

	/**
	 * Loads a single player together with its fitness and loan model. It returns null when no row
	 * matches, when the player has no fitness row, or when any exception is thrown; the exception
	 * is logged.
	 */
	public PlayerModel getPlayer(long id) {
		PlayerModel playerObj = null;
		try {
			String join_query = "select players.*, fitness.fitness fitness from players inner join fitness on players.id=fitness.player_id where players."
					+ COLUMN_ID + " = ?";
			Cursor results = db.rawQuery(join_query,
					new String[] { String.valueOf(id) });
			if (results.moveToFirst())
				playerObj = (processPlayers(results, true)).get(0);
			results.close();
		} catch (Exception e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
			playerObj = null;

		}
		return playerObj;
	}

	/**
	 * Sets picked_for_position to 0 for every player in the team. After this call
	 * hasCompleteTeamSheet returns false for the team.
	 */
	public void clearAllPositions(long teamId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PICKED_FOR_POSITION, 0);
		db.update(DATABASE_TABLE, values, "team_id = ?",
				new String[] { String.valueOf(teamId) });
	}

	/**
	 * Clears a single lineup slot by setting picked_for_position to 0 for whichever team players
	 * currently hold that slot.
	 */
	public void clearPosition(int position, long teamId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PICKED_FOR_POSITION, 0);
		db.update(DATABASE_TABLE, values,
				"team_id = ? and picked_for_position = ?", new String[] {
						String.valueOf(teamId), String.valueOf(position) });
	}

	/**
	 * Writes every stored field of the player back to its row, using id as the key; birthday is
	 * not written here. Each bind index must follow the order of the placeholders in the SQL,
	 * where manmarking is 21 and rushingout is 22, not the field order used in processPlayers. The
	 * rating value comes from getRating() rather than from the rating field.
	 */
	public void updatePlayer(PlayerModel playerModel) {
		String sql = "update players set team_id = ?,position = ?,first_name = ?,last_name = ?,shirt_no = ?,value = ?,picked_for_position = ?,matches_played = ?,age = ?,wage = ?,transfer_listed = ?, rating = ?,transferred = ?, passing = ?,teamwork = ?, ballcontrol = ?,throwin =?, dribbling = ?,crossing = ?,zonalmarking = ?,manmarking = ?,  rushingout = ?, handling = ?, shooting = ?,pace = ? , heading = ?, rightfoot = ?, leftfoot = ?, loan_listed = ? where id = ?";
		SQLiteStatement stmt_update_player = db.compileStatement(sql);
		stmt_update_player.bindLong(1, playerModel.teamId);
		stmt_update_player.bindLong(2, playerModel.position);
		stmt_update_player.bindString(3, playerModel.firstName);
		stmt_update_player.bindString(4, playerModel.lastName);
		stmt_update_player.bindLong(5, playerModel.shirtNo);
		stmt_update_player.bindLong(6, playerModel.value);
		stmt_update_player.bindLong(7, playerModel.picked_for_position);
		stmt_update_player.bindLong(8, playerModel.matchesPlayed);
		stmt_update_player.bindLong(9, playerModel.age);
		stmt_update_player.bindLong(10, playerModel.wage);
		// Booleans are written as the strings "true" or "false" so that the list queries, which
		// compare against 'true' and 'false', can match them.
		stmt_update_player.bindString(11,
				String.valueOf(playerModel.transferListed));
		stmt_update_player.bindDouble(12, playerModel.getRating());
		stmt_update_player.bindString(13,
				String.valueOf(playerModel.transferred));

		stmt_update_player.bindDouble(14, playerModel.passing);
		stmt_update_player.bindDouble(15, playerModel.teamwork);
		stmt_update_player.bindDouble(16, playerModel.ballcontrol);
		stmt_update_player.bindDouble(17, playerModel.throwin);
		stmt_update_player.bindDouble(18, playerModel.dribbling);
		stmt_update_player.bindDouble(19, playerModel.crossing);
		stmt_update_player.bindDouble(20, playerModel.zonalmarking);
		stmt_update_player.bindDouble(21, playerModel.manmarking);
		stmt_update_player.bindDouble(22, playerModel.rushingout);
		stmt_update_player.bindDouble(23, playerModel.handling);
		stmt_update_player.bindDouble(24, playerModel.shooting);
		stmt_update_player.bindDouble(25, playerModel.pace);
		stmt_update_player.bindDouble(26, playerModel.heading);
		stmt_update_player.bindDouble(27, playerModel.rightfoot);
		stmt_update_player.bindDouble(28, playerModel.leftfoot);
		stmt_update_player.bindString(29,
				String.valueOf(playerModel.loanListed));
		stmt_update_player.bindLong(30, playerModel.id);
		stmt_update_player.execute();
		stmt_update_player.clearBindings();
		stmt_update_player.close();
	}

	/**
	 * Counts every row in players, whatever its team.
	 */
	public int playerCount() {
		String sql = "select count(*) from players";
		SQLiteStatement stmt_player_count = db.compileStatement(sql);
		int count = (int) stmt_player_count.simpleQueryForLong();
		stmt_player_count.clearBindings();
		return count;
	}

	/**
	 * Counts the team's players by fetching all of its rows and reading the cursor's row count;
	 * returns 0 when the team has none.
	 */
	public int playerCount(long teamId) {
		int count = 0;
		String query = "select * from " + DATABASE_TABLE + " where "
				+ COLUMN_TEAM_ID + " = ?";
		Cursor results = db.rawQuery(query,
				new String[] { String.valueOf(teamId) });

		if (results.moveToFirst())
			count = results.getCount();
		results.close();
		return count;
	}

	/**
	 * Inserts a new player and returns the row id from executeInsert, or -1 if a SQLiteException
	 * is logged. Unlike updatePlayer, this writes birthday and takes the raw rating field. No
	 * fitness row is created here, so the join queries in this class will not return the player
	 * until a fitness row exists.
	 */
	public long createPlayer(PlayerModel playerModel) {
		long result;
		try {
			String sql = "INSERT INTO players (team_id,position,first_name,last_name,shirt_no,value,picked_for_position,matches_played,age,wage,transfer_listed,rating,birthday,transferred, passing ,teamwork, ballcontrol,throwin,dribbling,crossing ,zonalmarking ,manmarking ,  rushingout , handling , shooting ,pace  , heading , rightfoot , leftfoot ,loan_listed) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			SQLiteStatement stmt_create_player = db.compileStatement(sql);
			stmt_create_player.bindLong(1, playerModel.teamId);
			stmt_create_player.bindLong(2, playerModel.position);
			stmt_create_player.bindString(3, playerModel.firstName);
			stmt_create_player.bindString(4, playerModel.lastName);
			stmt_create_player.bindLong(5, playerModel.shirtNo);
			stmt_create_player.bindLong(6, playerModel.value);
			stmt_create_player.bindLong(7, playerModel.picked_for_position);
			stmt_create_player.bindLong(8, playerModel.matchesPlayed);
			stmt_create_player.bindLong(9, playerModel.age);
			stmt_create_player.bindLong(10, playerModel.wage);
			stmt_create_player.bindString(11,
					String.valueOf(playerModel.transferListed));
			stmt_create_player.bindDouble(12, playerModel.rating);
			stmt_create_player.bindLong(13, playerModel.birthDay);
			stmt_create_player.bindString(14,
					String.valueOf(playerModel.transferred));
			stmt_create_player.bindDouble(15, playerModel.passing);
			stmt_create_player.bindDouble(16, playerModel.teamwork);
			stmt_create_player.bindDouble(17, playerModel.ballcontrol);
			stmt_create_player.bindDouble(18, playerModel.throwin);
			stmt_create_player.bindDouble(19, playerModel.dribbling);
			stmt_create_player.bindDouble(20, playerModel.crossing);
			stmt_create_player.bindDouble(21, playerModel.zonalmarking);
			stmt_create_player.bindDouble(22, playerModel.manmarking);
			stmt_create_player.bindDouble(23, playerModel.rushingout);
			stmt_create_player.bindDouble(24, playerModel.handling);
			stmt_create_player.bindDouble(25, playerModel.shooting);
			stmt_create_player.bindDouble(26, playerModel.pace);
			stmt_create_player.bindDouble(27, playerModel.heading);
			stmt_create_player.bindDouble(28, playerModel.rightfoot);
			stmt_create_player.bindDouble(29, playerModel.leftfoot);
			stmt_create_player.bindString(30,
					String.valueOf(playerModel.loanListed));
			result = stmt_create_player.executeInsert();
			stmt_create_player.clearBindings();
			stmt_create_player.close();
		} catch (SQLiteException e) {
			result = -1;
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Fits the position list to exactly four values, one for each placeholder in "position in
	 * (?,?,?,?)". Empty slots repeat the last element and extra elements are dropped: [2,5]
	 * becomes [2,5,5,5], and [1,2,3,4,5] becomes [1,2,3,4]. The input must hold at least one
	 * element.
	 */
	private ArrayList<Integer> normalize(ArrayList<Integer> inArgs) {
		ArrayList<Integer> retval = new ArrayList<Integer>();
		for (int x = 0; x < 4; x++) {
			if (inArgs.size() <= x)
				retval.add(inArgs.get(inArgs.size() - 1));
			else
				retval.add(inArgs.get(x));
		}
		return retval;
	}

	/**
	 * Pages through free agents (team_id 0) in the requested positions, ordered by rating from
	 * highest. For example, offset 20 with limit 10 gives the 21st to 30th matches. Each id is
	 * then loaded in full and sorted again with Sorter.sortPlayersByRating.
	 */
	public ArrayList<PlayerModel> getListOfFreeAgents(
			ArrayList<Integer> inPositions, int offset, int limit) {
		ArrayList<Integer> normalizedInArgs = normalize(inPositions);
		ArrayList<PlayerModel> retVal = new ArrayList<PlayerModel>();
		String query = "select id from players "
				+ "where team_id = 0 and position in (?,?,?,?) ORDER BY rating DESC limit ? offset ?";

		Cursor results = db
				.rawQuery(
						query,
						new String[] { String.valueOf(normalizedInArgs.get(0)),
								String.valueOf(normalizedInArgs.get(1)),
								String.valueOf(normalizedInArgs.get(2)),
								String.valueOf(normalizedInArgs.get(3)),
								String.valueOf(limit), String.valueOf(offset) });
		if (results.moveToFirst()) {
			do {
				// Each id costs another query through getPlayer plus a loan lookup. Players for
				// which getPlayer returns null are skipped, so a page can hold fewer than limit
				// players.
				PlayerModel obj = getPlayer(results.getInt(results
						.getColumnIndex(COLUMN_ID)));
				if (obj != null)
					retVal.add(obj);
			} while (results.moveToNext());
		}
		results.close();
		return Sorter.sortPlayersByRating(retVal);
	}

	/**
	 * Returns loan-listed players that are not in team ignoreId and have no loans row, paged and
	 * rating-ordered like the free-agent list. When includeRecentlyTransferred is false, the query
	 * also requires transferred to be 'false'.
	 */
	public ArrayList<PlayerModel> getListOfLoanListedPlayers(
			ArrayList<Integer> inPositions, int offset, int limit,
			long ignoreId, boolean includeRecentlyTransferred) {
		ArrayList<Integer> normalizedInArgs = normalize(inPositions);
		ArrayList<PlayerModel> retVal = new ArrayList<PlayerModel>();
		String query;
		if (includeRecentlyTransferred)
			query = "select id from players "
					+ "where loan_listed = 'true' and team_id != ? and position in (?,?,?,?) and id not in (select loans.player_id from loans) ORDER BY rating DESC limit ? offset ?";
		else
			query = "select id from players "
					+ "where transferred = 'false' and loan_listed = 'true' and team_id != ? and position in (?,?,?,?) and id not in (select loans.player_id from loans) ORDER BY rating DESC limit ? offset ?";
		// The argument order must match the placeholders: ignoreId, the four positions, then
		// limit, then offset.
		Cursor results = db.rawQuery(query,
				new String[] { String.valueOf(ignoreId),
						String.valueOf(normalizedInArgs.get(0)),
						String.valueOf(normalizedInArgs.get(1)),
						String.valueOf(normalizedInArgs.get(2)),
						String.valueOf(normalizedInArgs.get(3)),
						String.valueOf(limit), String.valueOf(offset) });
		if (results.moveToFirst()) {
			do {
				PlayerModel obj = getPlayer(results.getInt(results
						.getColumnIndex(COLUMN_ID)));
				if (obj != null)
					retVal.add(obj);
			} while (results.moveToNext());
		}
		results.close();
		return Sorter.sortPlayersByRating(retVal);
	}

	/**
	 * Same as the loan list but for transfer-listed players, and it also caps value at maxValue.
	 */
	public ArrayList<PlayerModel> getListOfTransferListedPlayers(
			ArrayList<Integer> inPositions, int offset, int limit,
			long ignoreId, boolean includeRecentlyTransferred, long _maxValue) {
		ArrayList<Integer> normalizedInArgs = normalize(inPositions);
		ArrayList<PlayerModel> retVal = new ArrayList<PlayerModel>();
		long maxValue = _maxValue;
		// A negative budget is raised to 0, so only players valued 0 pass the value test. For
		// example, -500 becomes 0.
		if (_maxValue < 0)
			maxValue = 0;
		String query;
		if (includeRecentlyTransferred)
			query = "select id from players "
					+ "where transfer_listed = 'true' and team_id != ? and position in (?,?,?,?) and value <= ? and id not in (select loans.player_id from loans) ORDER BY rating DESC limit ? offset ?";
		else
			query = "select id from players "
					+ "where transferred = 'false' and transfer_listed = 'true' and team_id != ? and position in (?,?,?,?) and value <= ? and id not in (select loans.player_id from loans) ORDER BY rating DESC limit ? offset ?";
		// There are eight arguments here because maxValue comes between the positions and limit,
		// matching "value <= ?" in the query.
		Cursor results = db.rawQuery(query,
				new String[] { String.valueOf(ignoreId),
						String.valueOf(normalizedInArgs.get(0)),
						String.valueOf(normalizedInArgs.get(1)),
						String.valueOf(normalizedInArgs.get(2)),
						String.valueOf(normalizedInArgs.get(3)),
						String.valueOf(maxValue), String.valueOf(limit),
						String.valueOf(offset) });
		if (results.moveToFirst()) {
			do {
				PlayerModel obj = getPlayer(results.getInt(results
						.getColumnIndex(COLUMN_ID)));
				if (obj != null)
					retVal.add(obj);
			} while (results.moveToNext());
		}
		results.close();
		return Sorter.sortPlayersByRating(retVal);
	}

	/**
	 * Returns any player within the value cap, whatever their listing flags, excluding team
	 * ignoreId, team 1 and players with a loans row. Free agents with team_id 0 still match unless
	 * ignoreId is 0.
	 */
	public ArrayList<PlayerModel> getListOfNonTransferListedPlayers(
			ArrayList<Integer> inPositions, int offset, int limit,
			long ignoreId, boolean includeRecentlyTransferred, long _maxValue) {
		ArrayList<Integer> normalizedInArgs = normalize(inPositions);
		ArrayList<PlayerModel> retVal = new ArrayList<PlayerModel>();
		long maxValue = _maxValue;
		if (_maxValue < 0)
			maxValue = 0;
		String query;
		if (includeRecentlyTransferred)
			query = "select id from players "
					+ "where team_id != ? and team_id != 1 and position in (?,?,?,?) and value <= ? and id not in (select loans.player_id from loans) ORDER BY rating DESC limit ? offset ?";
		else
			query = "select id from players "
					+ "where transferred = 'false' and team_id != ? and team_id != 1 and position in (?,?,?,?) and value <= ? and id not in (select loans.player_id from loans) ORDER BY rating DESC limit ? offset ?";

		Cursor results = db.rawQuery(query,
				new String[] { String.valueOf(ignoreId),
						String.valueOf(normalizedInArgs.get(0)),
						String.valueOf(normalizedInArgs.get(1)),
						String.valueOf(normalizedInArgs.get(2)),
						String.valueOf(normalizedInArgs.get(3)),
						String.valueOf(maxValue), String.valueOf(limit),
						String.valueOf(offset) });
		if (results.moveToFirst()) {
			do {
				PlayerModel obj = getPlayer(results.getInt(results
						.getColumnIndex(COLUMN_ID)));
				if (obj != null)
					retVal.add(obj);
			} while (results.moveToNext());
		}
		results.close();
		return Sorter.sortPlayersByRating(retVal);
	}

	/**
	 * Sets transferred to 'false' for every player. Players filtered out of lists called with
	 * includeRecentlyTransferred false can then appear in those lists again.
	 */
	public void resetTransferredStatus() {
		String sql = "update players set transferred = 'false'";
		SQLiteStatement stmt_reset_transferred_status = db.compileStatement(sql);
		stmt_reset_transferred_status.execute();
		stmt_reset_transferred_status.clearBindings();
	}
}
