/*
 * Installs a prepackaged SQLite game database on first use and then migrates its schema one
 * version number at a time, for versions 2 to 17. The constructor copies the bundled file into the
 * app's database path. executeUpgradeFor maps each version to the DDL strings held in the fields,
 * plus helpers that move data. Several steps read an old table, write its rows into a new shape
 * and then drop it, so they depend on earlier steps. Version 4 rescales player_skills, version 12
 * copies those skills into players and drops player_skills, and version 13 consumes the rankings
 * table that version 12 created. Some helpers throw into executeUpgradeFor's catch and others log
 * and return false; either way the step reports failure.
 */
package com.zenritro.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zenritro.android.db.models.HistoryModel;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.DatabaseUtils;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

public class ZenriTroSQLiteOpenHelper extends BaseSQLiteOpenHelper {

	/**
	 * Index statements for the players table. Like every plain create index string here, each is
	 * executed once by createTableIndices during the version 12 step. Because none says if not
	 * exists, running one again on the same database fails with an index-already-exists error.
	 */
	private String create_players_id_index = "create index players_id_index on players (id)";
	private String create_players_team_id_picked_for_position_index = "create index players_team_id_picked_for_position_index on players (team_id,picked_for_position)";
	private String create_players_team_id_index = "create index players_team_id_index on players (team_id)";
	private String create_players_birthday_index = "create index players_birthday_index on players (birthday)";
	private String create_players_team_id_position_index = "create index players_team_id_position_index on players (team_id,position)";
	private String create_players_transfer_listed_team_id_position_value_index = "create index players_transfer_listed_team_id_position_value_index on players (transfer_listed,team_id,position,value)";
	private String create_players_transferred_transfer_listed_team_id_position_value_index = "create index players_transferred_transfer_listed_team_id_position_value_index on players (transferred,transfer_listed,team_id,position,value)";
	private String create_players_team_id_position_value_index = "create index players_team_id_position_value_index on players (team_id,position,value)";
	private String create_players_transferred_team_id_position_value_index = "create index players_transferred_team_id_position_value_index on players (transferred,team_id,position,value)";

	/**
	 * Indexes on transfer_negotiations, keyed by bidder, player and response, also created only by
	 * createTableIndices.
	 */
	private String create_transfer_negotiations_id_index = "create index transfer_negotiations_id_index on transfer_negotiations (id)";
	private String create_transfer_negotiations_bidder_team_id_player_id_index = "create index transfer_negotiations_bidder_team_id_player_id_index on transfer_negotiations (bidder_team_id,player_id)";
	private String create_transfer_negotiations_bidder_team_id_index = "create index transfer_negotiations_bidder_team_id_index on transfer_negotiations (bidder_team_id)";
	private String create_transfer_negotiations_player_id_index = "create index transfer_negotiations_player_id_index on transfer_negotiations (player_id)";
	private String create_transfer_negotiations_response_player_id_index = "create index transfer_negotiations_response_player_id_index on transfer_negotiations (response,player_id)";

	/**
	 * Sponsor and sponsorship indexes; the sponsors and sponsorships tables themselves are created
	 * earlier in the same version 12 step.
	 */
	private String create_sponsors_id_index = "create index sponsors_id_index on sponsors (id)";
	private String create_sponsors_club_rank_index = "create index sponsors_club_rank_index on sponsors (club_rank)";
	private String create_sponsorships_id_index = "create index sponsorships_id_index on sponsorships (id)";
	private String create_sponsorships_team_id_season_index = "create index sponsorships_team_id_season_index on sponsorships (team_id,season)";

	/**
	 * Indexes for player_stats (version 3), player_growth (rebuilt in version 10) and rankings.
	 * The two rankings indexes are dropped again in version 13 together with their table.
	 */
	private String create_player_stats_id_index = "create index player_stats_id_index on player_stats (id)";
	private String create_player_stats_player_id_season_team_id_index = "create index player_stats_player_id_season_team_id_index on player_stats (player_id,season,team_id)";
	private String create_player_stats_player_id_index = "create index player_stats_player_id_index on player_stats (player_id)";
	private String create_player_growth_id_index = "create index player_growth_id_index on player_growth (id)";
	private String create_player_growth_season_player_id_index = "create index player_growth_season_player_id_index on player_growth (season, player_id)";
	private String create_rankings_id_index = "create index rankings_id_index on rankings (id)";
	private String create_rankings_team_id_index = "create index rankings_team_id_index on rankings (team_id)";
	/**
	 * Public sponsors table. All money columns are integers, and updateSponsors later doubles them
	 * in version 17.
	 */
	public static String create_sponsors = "create table sponsors (" + "id integer primary key autoincrement,"
			+ "name text not null," + "club_rank integer not null, " + "amount_per_game integer not null,"
			+ "loyalty_bonus integer not null," + "winner_bonus integer not null,"
			+ "runners_up_bonus integer not null," + "third_place_bonus integer not null"
			+ ")";
	/**
	 * Links a team to a sponsor for one season. The code here only creates it and indexes it on
	 * (team_id, season); no rows are written into it.
	 */
	public static String create_sponsorships = "create table sponsorships (" + "id integer primary key autoincrement,"
			+ "team_id integer not null," + "sponsor_id integer not null," + "season integer not null"
			+ ")";
	/**
	 * The unique(team_id) on conflict replace clause means that inserting a second row for the
	 * same team deletes the first, so each team has at most one rankings row. The position columns
	 * default to 0 when an insert leaves them out.
	 */
	public static String create_table_rankings = "create table rankings (" + "id integer primary key autoincrement,"
			+ "team_id integer not null," + "goal_difference integer not null, " + "points integer not null,"
			+ "current_position integer not null default 0,"
			+ "previous_position integer not null default 0, unique(team_id) on conflict replace" + ")";

	/**
	 * Boolean-like flags in this schema are text columns holding 'false' by default, as here and
	 * in the loan columns added in version 13.
	 */
	private String alter_players_add_transferred = "alter table players add column transferred text not null default 'false'";
	/**
	 * Revenues and player_growth are both created in version 2. Player_growth is later rebuilt in
	 * version 10 to add a uniqueness rule.
	 */
	private String create_revenues = "create table revenues (" + "id integer primary key autoincrement, "
			+ "team_id integer not null, " + "season integer not null," + "revenue integer not null " + ")";
	private String create_player_growth = "create table player_growth (" + "id integer primary key autoincrement,"
			+ "player_id integer not null," + "rating float not null," + "season integer not null" + ")";
	private String create_player_stats = "create table player_stats (" + "id integer primary key autoincrement,"
			+ "player_id integer not null," + "team_id integer not null, " + "season integer not null, "
			+ "division integer not null," + "appearances integer not null," + "goals integer not null, "
			+ "clean_sheets integer not null, " + "transfer_amount integer not null" + ")";
	/**
	 * Adding a not null column with alter table needs a default value, so every existing
	 * player_stats row starts with avg_rating 0.0.
	 */
	private String alter_player_stats_add_rating = "alter table player_stats add column avg_rating float not null default 0.0";

	private String alter_teams_add_formation = "alter table teams add column formation text not null default '4-4-2'";
	/**
	 * Per-player news items. The read flag is a text column with no default, so every insert has
	 * to supply it.
	 */
	private String create_player_news = "create table player_news ("
			+ "id integer primary key autoincrement,"
			+ "player_id integer not null,"
			+ "read text not null,"
			+ "content text not null,"
			+ "season integer not null,"
			+ "matchday integer not null)";
	/**
	 * Season snapshot of each team's table record, filled for the first time by
	 * removeStatsFromTeams in version 12 from the columns it strips out of teams.
	 */
	private String create_table_history = "create table history ("
			+ "id integer primary key autoincrement, "
			+ "team_id integer not null, "
			+ "name text not null, "
			+ "season integer not null, "
			+ "level integer not null," + "wins integer not null,"
			+ "played integer not null," + "draws integer not null,"
			+ "goals_for integer not null,"
			+ "goals_against integer not null"
			+ ")";
	/**
	 * These four statements rebuild player_growth for version 10, because SQLite's alter table
	 * cannot add a unique constraint. The table is renamed, a new one is created with
	 * unique(player_id, season) on conflict replace, rows are copied, and the old table is
	 * dropped.
	 */
	private String alter_player_growth_rename = "alter table player_growth rename to player_growth1";
	private String create_player_growth2 = "create table player_growth ("
			+ "id integer primary key autoincrement,"
			+ "player_id integer not null,"
			+ "rating float not null,"
			+ "season integer not null, unique(player_id,season) on conflict replace)";
	/**
	 * The copy uses select * and relies on player_growth1 having the same four columns in the same
	 * order (id, player_id, rating, season). If two old rows share a player and season, the one
	 * inserted later replaces the earlier one.
	 */
	private String copy_from_player_growth1_to_player_growth = "INSERT INTO player_growth SELECT * FROM player_growth1";
	private String drop_player_growth1 = "DROP TABLE IF EXISTS player_growth1";
	/**
	 * The default of 1 marks players that have not yet been given a birthday. randomizeBirthdays
	 * selects exactly the rows still at 1.
	 */
	private String add_birthday_to_players = "alter table players add column birthday integer not null default 1";

	/**
	 * Fifteen skill columns start at 0 on every player. In the same version 12 step,
	 * copySkillsFromPlayerSkillsToPlayers overwrites them for players that have a player_skills
	 * row.
	 */
	private String add_passing_to_players = "alter table players add column passing float not null default 0";
	private String add_teamwork_to_players = "alter table players add column teamwork float not null default 0";
	private String add_ballcontrol_to_players = "alter table players add column ballcontrol float not null default 0";
	private String add_throwin_to_players = "alter table players add column throwin float not null default 0";
	private String add_dribbling_to_players = "alter table players add column dribbling float not null default 0";
	private String add_crossing_to_players = "alter table players add column crossing float not null default 0";
	private String add_zonalmarking_to_players = "alter table players add column zonalmarking float not null default 0";
	private String add_manmarking_to_players = "alter table players add column manmarking float not null default 0";
	private String add_rushingout_to_players = "alter table players add column rushingout float not null default 0";
	private String add_handling_to_players = "alter table players add column handling float not null default 0";
	private String add_shooting_to_players = "alter table players add column shooting float not null default 0";
	private String add_pace_to_players = "alter table players add column pace float not null default 0";
	private String add_heading_to_players = "alter table players add column heading float not null default 0";
	private String add_rightfoot_to_players = "alter table players add column rightfoot float not null default 0";
	private String add_leftfoot_to_players = "alter table players add column leftfoot float not null default 0";

	/**
	 * Run only after the skills have been copied into players, because that copy reads this table.
	 */
	private String drop_player_skills = "DROP TABLE IF EXISTS player_skills";
	/**
	 * Indexes on revenues, teams, fixtures, accounts, settings, stadiums, form, transactions,
	 * player_news and history. createTableIndices runs all of them, so each of those tables must
	 * exist by version 12.
	 */
	private String create_revenues_id_index = "create index revenues_id_index on revenues (id)";
	private String create_revenues_season_index = "create index revenues_season_index on revenues (season)";
	private String create_revenues_team_id_season_index = "create index revenues_team_id_season_index on revenues (team_id,season)";
	private String create_teams_id_index = "create index teams_id_index on teams (id)";
	private String create_teams_level_index = "create index teams_level_index on teams (level)";
	private String create_teams_code_index = "create index teams_code_index on teams (code)";
	private String create_fixtures_id_index = "create index fixtures_id_index on fixtures (id)";
	private String create_fixtures_team_id_played_index = "create index fixtures_team_id_played_index on fixtures (team_id,played)";
	private String create_fixtures_match_day_index = "create index fixtures_match_day_index on fixtures (match_day)";
	private String create_fixtures_match_day_played_index = "create index fixtures_match_day_played_index on fixtures (match_day,played)";
	private String create_fixtures_opponent_id_played_index = "create index fixtures_opponent_id_played_index on fixtures (opponent_id,played)";
	private String create_fixtures_team_id_opponent_id_played_index = "create index fixtures_team_id_opponent_id_played_index on fixtures (team_id,opponent_id,played)";
	private String create_fixtures_match_day_division_index = "create index fixtures_match_day_division_index on fixtures (match_day,division)";
	private String create_accounts_id_index = "create index accounts_id_index on accounts (id)";
	private String create_accounts_team_id_index = "create index accounts_team_id_index on accounts (team_id)";
	private String create_settings_name_index = "create index settings_name_index on settings (name)";
	private String create_stadiums_team_id_index = "create index stadiums_team_id_index on stadiums (team_id)";
	private String create_form_team_id_index = "create index form_team_id_index on form (team_id)";
	private String create_transactions_team_id_index = "create index transactions_team_id_index on transactions (team_id)";
	private String create_player_news_id_index = "create index player_news_id_index on player_news (id)";
	private String create_player_news_player_id_index = "create index player_news_player_id_index on player_news (player_id)";
	private String create_history_level_season_index = "create index history_level_season_index on history (level,season)";
	/**
	 * Used at the end of createRankings2. The two indexes are dropped before the table they belong
	 * to.
	 */
	private String drop_rankings = "DROP TABLE IF EXISTS rankings";
	private String drop_rankings_id_index = "DROP INDEX IF EXISTS rankings_id_index";
	private String drop_rankings_team_id_index = "DROP INDEX IF EXISTS rankings_team_id_index";
	/**
	 * Each row belongs to one ranks row through rank_id, which createRankings2 fills with the row
	 * id that the ranks insert returns.
	 */
	private String create_table_score_history = "create table score_history ("
			+ "id integer primary key autoincrement, "
			+ "season integer not null,"
			+ "score integer not null, "
			+ "goal_difference integer not null,"
			+ "rank_id integer not null" 
			+ ")";
	/**
	 * Replaces rankings from version 13 onward. It keeps only the positions, while points and goal
	 * difference move into score_history.
	 */
	private String create_table_ranks = "create table ranks ("
			+ "id integer primary key autoincrement, "
			+ "team_id integer not null," 
			+ "current_position integer not null, "
			+ "previous_position integer not null"
			+ ")";

	/**
	 * unique(player_id) has no conflict clause, so SQLite's default abort applies. A second loan
	 * row for the same player fails instead of replacing the first.
	 */
	private String create_table_loans = "create table loans (" 
			+ "id integer primary key autoincrement, " 
			+ "player_id integer not null," 
			+ "parent_club_id integer not null, " 
			+ "end_season integer not null, "
			+ "end_week integer not null, unique(player_id)" 
			+ ")";

	/**
	 * Players and transfer negotiations each gain a text flag defaulting to 'false', so existing
	 * rows are neither loan listed nor loan bids.
	 */
	private String alter_players_add_loan_listed = "alter table players add column loan_listed text not null default 'false'";
	private String alter_transfer_negotiations_add_loan = "alter table transfer_negotiations add column loan text not null default 'false'";
	/**
	 * One fitness row per player, enforced by unique(player_id), with 100 as the default value.
	 */
	private String create_table_fitness = "create table fitness ("
			+ "id integer primary key autoincrement, "
			+ "player_id integer not null,"
			+ "fitness integer not null default 100, unique(player_id)"
			+ ")";
	/**
	 * Team-level counterpart of player_news, with an extra title column.
	 */
	private String create_team_news = "create table team_news ("
			+ "id integer primary key autoincrement,"
			+ "team_id integer not null,"
			+ "read text not null,"
			+ "title text not null,"
			+ "content text not null,"
			+ "season integer not null,"
			+ "matchday integer not null"
			+ ")";
	/**
	 * Stores the player's age, names and position as plain columns, so a history row keeps those
	 * values even after the players row changes.
	 */
	private String create_transfer_history = "create table transfer_history ("
			+ "id integer primary key autoincrement, "
			+ "bidder_team_id integer not null, "
			+ "seller_team_id integer not null, "
			+ "player_id integer not null,"
			+ "age integer not null, "
			+ "first_name text not null, "
			+ "last_name text not null, "
			+ "position text not null, "
			+ "amount integer not null, "
			+ "season integer not null, "
			+ "week integer not null, "
			+ "confirmed integer not null)";
	/**
	 * Season scores kept with an integer synced marker.
	 */
	private String create_user_points = "create table user_points ("
			+ "id integer primary key autoincrement,"
			+ "season integer not null, "
			+ "points integer not null, "
			+ "goal_difference integer not null, "
			+ "synced integer not null)";

	/**
	 * Throws SQLiteException when the copy fails. By then installDatabase has already deleted any
	 * partial file, so the next construction tries the copy again.
	 */
	public ZenriTroSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Without the bundled database there is nothing to upgrade, so a failed install stops here.
		if (!installDatabase())
			throw new SQLiteException("The database could not be installed");
	}

	/**
	 * Applies the schema change for a single version number and returns whether it finished.
	 * Unknown versions log an error and return false.
	 */
	@Override
	protected boolean executeUpgradeFor(SQLiteDatabase db, int version) {
		// Any Throwable from a step, including the helpers declared to throw, is logged here and
		// turned into false instead of being passed on.
		try {
			// Starting at false means the default branch and every early break in case 12 report
			// failure without extra assignments.
			boolean success = false;
			switch (version) {
			case 2:
				db.execSQL(create_revenues);
				db.execSQL(create_player_growth);
				success = true;
				break;
			case 3:
				db.execSQL(create_player_stats);
				success = true;
				break;
			// The skills are rescaled here, while they still live in player_skills. Version 12
			// later copies the rescaled values into players without changing them.
			case 4:
				changeRatingsFrom20To100(db);
				success = true;
				break;
			case 5:
				db.execSQL(alter_players_add_transferred);
				success = true;
				break;
			case 6:
				db.execSQL(alter_player_stats_add_rating);
				success = true;
				break;
			case 7:
				db.execSQL(alter_teams_add_formation);
				success = true;
				break;
			case 8:
				db.execSQL(create_player_news);
				success = true;
				break;
			case 9:
				db.execSQL(create_table_history);
				success = true;
				break;
			// The order matters. The rename frees the name player_growth for the new table, and
			// the copy has to finish before player_growth1 is dropped.
			case 10:
				db.execSQL(alter_player_growth_rename);
				db.execSQL(create_player_growth2);
				db.execSQL(copy_from_player_growth1_to_player_growth);
				db.execSQL(drop_player_growth1);
				success = true;
				break;
			// The column is added first so that every existing player sits at the default 1, which
			// is the value randomizeBirthdays looks for.
			case 11:
				db.execSQL(add_birthday_to_players);
				randomizeBirthdays(db);
				success = true;
				break;
			// The column add statements run in a different order from the field declarations. This
			// does no harm, because the later copy binds by column name.
			case 12:
				db.execSQL(add_passing_to_players);
				db.execSQL(add_teamwork_to_players);
				db.execSQL(add_ballcontrol_to_players);
				db.execSQL(add_throwin_to_players);
				db.execSQL(add_dribbling_to_players);
				db.execSQL(add_crossing_to_players);
				db.execSQL(add_zonalmarking_to_players);
				db.execSQL(add_manmarking_to_players);
				db.execSQL(add_rushingout_to_players);
				db.execSQL(add_handling_to_players);
				db.execSQL(add_leftfoot_to_players);
				db.execSQL(add_shooting_to_players);
				db.execSQL(add_rightfoot_to_players);
				db.execSQL(add_heading_to_players);
				db.execSQL(add_pace_to_players);
				// Each failing helper in this case breaks out with success false and skips every
				// statement after it. Statements already executed are not undone by this method.
				if (!copySkillsFromPlayerSkillsToPlayers(db)) {
					success = false;
					break;
				}
				db.execSQL(drop_player_skills);
				// Writes history rows from the team columns before removing those columns, so it
				// needs the history table from version 9.
				if (!removeStatsFromTeams(db)) {
					success = false;
					break;
				}

				db.execSQL(create_sponsors);
				db.execSQL(create_sponsorships);
				if (!seedSponsors(db)) {
					success = false;
					break;
				}
				// Rankings is created before createTableIndices because two of the indexes it runs
				// are on this table.
				db.execSQL(create_table_rankings);
				if (!createTableIndices(db)) {
					success = false;
					break;
				}
				success = true;
				break;
			// createRankings2 reads and then drops the rankings table from version 12. The loan
			// and fitness schema changes do not depend on it.
			case 13:
				createRankings2(db);
				createLoanSchema(db);
				createFitnessRecords(db);
				success = true;
				break;
			case 14:
				db.execSQL(create_team_news);
				success = true;
				break;
			case 15:
				db.execSQL(create_transfer_history);
				success = true;
				break;
			case 16:
				db.execSQL(create_user_points);
				success = true;
				break;
			// Unlike the other cases, the result comes straight from updateSponsors.
			case 17:
				success = updateSponsors(db);
				break;
			default:
				LogUtils.log.e(LOG_TAG, "No upgrades exist for the version number " + version);
				break;
			}
			return success;
		} catch (Throwable e) {
			LogUtils.log.e(LOG_TAG, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Three schema statements. Any SQL error escapes to executeUpgradeFor's catch, and that makes
	 * version 13 fail.
	 */
	private void createLoanSchema(SQLiteDatabase db) throws SQLiteException, Exception {
		db.execSQL(create_table_loans);
		db.execSQL(alter_players_add_loan_listed);
		db.execSQL(alter_transfer_negotiations_add_loan);
	}

	/**
	 * The fitness table is created just before the select, so it is still empty and the not in
	 * subquery matches every player. Each player therefore gets one row with fitness 100; for
	 * example, 500 players give 500 rows. The explicit 100 is the same as the column default.
	 */
	private void createFitnessRecords(SQLiteDatabase db) throws SQLiteException, Exception {
		db.execSQL(create_table_fitness);
		String query = "select players.id id from players where id not in (select fitness.player_id from fitness)";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				long playerId = cursor.getLong(cursor.getColumnIndex("id"));
				ContentValues values = new ContentValues();
				values.put("player_id", playerId);
				values.put("fitness", 100);
				db.insert("fitness", null, values);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Gives every player still at birthday 1 a value from Utils.getRandomNumberBetween with bounds
	 * 1 and Constants.MATCH_DAYS. All ids are read and the cursor is closed before any update
	 * runs. If a player draws 1, the row still looks unset, so another call would pick it again.
	 */
	public void randomizeBirthdays(SQLiteDatabase db) {
		String sql = "select id from players where birthday = 1";
		Cursor results = db.rawQuery(sql, new String[] {});
		ArrayList<Long> ids = new ArrayList<Long>();
		if (results.moveToFirst()) {
			do {
				ids.add(results.getLong(results.getColumnIndex("id")));
			} while (results.moveToNext());
		}
		results.close();
		// The id list is shuffled, which changes the order in which players are updated. Each
		// player still receives its own random value.
		Collections.shuffle(ids);
		sql = "update players set birthday = ? where id = ?";
		SQLiteStatement stmt_update_birthday = db.compileStatement(sql);
		for (Long id : ids) {
			stmt_update_birthday.bindLong(1, Utils.getRandomNumberBetween(1.0f, Constants.MATCH_DAYS));
			stmt_update_birthday.bindLong(2, id);
			stmt_update_birthday.execute();
			stmt_update_birthday.clearBindings();
		}
	}

	/**
	 * Should reset all the player ratings for players
	 * 
	 * @param db
	 */
	private void changeRatingsFrom20To100(SQLiteDatabase db) throws SQLiteException, Exception {
		// Fifteen skill placeholders in the order of the bind calls below, then player_id as the
		// sixteenth placeholder.
		String sql = "update player_skills set passing = ?,teamwork = ?, ballcontrol = ?,"
				+ "throwin =?, dribbling = ?,crossing = ?,zonalmarking = ?,manmarking = ?, "
				+ " rushingout = ?, handling = ?, shooting = ?,pace = ? , heading = ?, rightfoot = ?,"
				+ " leftfoot = ? where player_id = ?";
		SQLiteStatement stmt_update_player_skills = db.compileStatement(sql);

		sql = "update players set rating = ? where id = ?";
		SQLiteStatement stmt_set_rating = db.compileStatement(sql);

		// Every row of player_skills is processed. Each row issues its own query to fetch the
		// player's position.
		String query = "select * from player_skills";
		Cursor skills = db.rawQuery(query, new String[] {});
		if (skills.moveToFirst()) {
			do {
				long playerId = skills.getLong(skills.getColumnIndexOrThrow("player_id"));
				String positionQuery = "select position from players where id = ?";
				Cursor positionCursor = db.rawQuery(positionQuery, new String[] { String.valueOf(playerId) });
				// When no players row matches, position stays 0 and the outfield formula below is
				// used.
				int position = 0;
				if (positionCursor.moveToFirst()) {
					position = positionCursor.getInt(positionCursor.getColumnIndexOrThrow("position"));
				}
				positionCursor.close();
				float passing = skills.getFloat(skills.getColumnIndexOrThrow("passing"));
				float teamwork = skills.getFloat(skills.getColumnIndexOrThrow("teamwork"));
				float ballcontrol = skills.getFloat(skills.getColumnIndexOrThrow("ballcontrol"));
				float throwin = skills.getFloat(skills.getColumnIndexOrThrow("throwin"));
				float dribbling = skills.getFloat(skills.getColumnIndexOrThrow("dribbling"));
				float crossing = skills.getFloat(skills.getColumnIndexOrThrow("crossing"));
				float zonalmarking = skills.getFloat(skills.getColumnIndexOrThrow("zonalmarking"));
				float manmarking = skills.getFloat(skills.getColumnIndexOrThrow("manmarking"));
				float rushingout = skills.getFloat(skills.getColumnIndexOrThrow("rushingout"));
				float handling = skills.getFloat(skills.getColumnIndexOrThrow("handling"));
				float shooting = skills.getFloat(skills.getColumnIndexOrThrow("shooting"));
				float pace = skills.getFloat(skills.getColumnIndexOrThrow("pace"));
				float heading = skills.getFloat(skills.getColumnIndexOrThrow("heading"));
				float rightfoot = skills.getFloat(skills.getColumnIndexOrThrow("rightfoot"));
				float leftfoot = skills.getFloat(skills.getColumnIndexOrThrow("leftfoot"));

				// Dividing by 20 and multiplying by 100 scales by 5. For example, a passing value
				// of 14 becomes 70.
				passing = (passing / 20) * 100;
				stmt_update_player_skills.bindDouble(1, passing);

				teamwork = (teamwork / 20) * 100;
				stmt_update_player_skills.bindDouble(2, teamwork);

				ballcontrol = (ballcontrol / 20) * 100;
				stmt_update_player_skills.bindDouble(3, ballcontrol);

				throwin = (throwin / 20) * 100;
				stmt_update_player_skills.bindDouble(4, throwin);

				dribbling = (dribbling / 20) * 100;
				stmt_update_player_skills.bindDouble(5, dribbling);

				crossing = (crossing / 20) * 100;
				stmt_update_player_skills.bindDouble(6, crossing);

				zonalmarking = (zonalmarking / 20) * 100;
				stmt_update_player_skills.bindDouble(7, zonalmarking);

				manmarking = (manmarking / 20) * 100;
				stmt_update_player_skills.bindDouble(8, manmarking);

				rushingout = (rushingout / 20) * 100;
				stmt_update_player_skills.bindDouble(9, rushingout);

				handling = (handling / 20) * 100;
				stmt_update_player_skills.bindDouble(10, handling);

				shooting = (shooting / 20) * 100;
				stmt_update_player_skills.bindDouble(11, shooting);

				pace = (pace / 20) * 100;
				stmt_update_player_skills.bindDouble(12, pace);

				heading = (heading / 20) * 100;
				stmt_update_player_skills.bindDouble(13, heading);

				rightfoot = (rightfoot / 20) * 100;
				stmt_update_player_skills.bindDouble(14, rightfoot);

				leftfoot = (leftfoot / 20) * 100;
				stmt_update_player_skills.bindDouble(15, leftfoot);

				stmt_update_player_skills.bindLong(16, playerId);
				stmt_update_player_skills.execute();
				stmt_update_player_skills.clearBindings();

				// Position 1 uses the mean of five goalkeeping-related skills. For example, 60,
				// 80, 70, 90 and 100 add up to 400, and 400 / 500 * 100 gives a rating of 80. The
				// other branch averages twelve skills, leaving out throwin, rushingout and
				// handling. A sum of 720 gives 720 / 1200 * 100 = 60.
				float rating = 0;
				if (position == 1) {
					rating = (rushingout + handling + teamwork + rightfoot + leftfoot) / (100.0f * 5) * 100;
				} else {
					rating = ((zonalmarking + manmarking + rightfoot + leftfoot + teamwork + passing + ballcontrol
							+ dribbling + crossing + pace + shooting + heading) / (100.0f * 12)) * 100;
				}
				// The rating uses the skill values after rescaling, so it falls in the same 0 to
				// 100 range as the skills.
				stmt_set_rating.bindDouble(1, rating);
				stmt_set_rating.bindDouble(2, playerId);
				stmt_set_rating.execute();
				stmt_set_rating.clearBindings();
			} while (skills.moveToNext());
		}
		skills.close();
	}

	/**
	 * Copies the bundled database out of the assets file "soccer_story.jar" only when no database
	 * file exists yet. An existing file is never overwritten. It returns false if anything throws,
	 * and removes a copy cut short, so that the next start installs the database again.
	 */
	private boolean installDatabase() {
		boolean result = false;
		try {
			// This is the file path the helper uses under dbName. mkdirs creates the databases
			// directory, which may not exist yet on a fresh install.
			File file = context.getDatabasePath(dbName);
			file.getParentFile().mkdirs();
			if (!file.exists()) {
				LogUtils.log.w(LOG_TAG, "database does not exist");
				LogUtils.log.w(LOG_TAG, "installing database!");
				InputStream myInput = context.getAssets().open("soccer_story.jar");
				JarInputStream jin = new JarInputStream(myInput);
				// Only the first jar entry is copied. If the jar has no entries, entry is null and
				// getName throws, which leads to the failure path.
				ZipEntry entry = jin.getNextEntry();
				byte[] buffer = new byte[1024];
				int len;
				LogUtils.log.i(LOG_TAG, "Processing soccer_story.jar file entry:"
						+ entry.getName());
				file.createNewFile();
				OutputStream out = new FileOutputStream(file);
				// Reads in 1024-byte chunks until read returns -1, which marks the end of the
				// current entry, not the end of the whole jar.
				while (true) {
					len = jin.read(buffer, 0, buffer.length);
					if (len == -1)
						break;
					out.write(buffer, 0, len);
				}
				Log.i(LOG_TAG, "Successfully copied database to device.");
				out.flush();
				out.close();
				jin.closeEntry();
				jin.close();
				// The copied file takes the entry's timestamp instead of the time the copy was
				// made.
				file.setLastModified(entry.getTime());
			} else {
				LogUtils.log.w(LOG_TAG, "database exists");
			}
			result = true;
		} catch (IOException e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		if (!result)
			context.getDatabasePath(dbName).delete();
		return result;
	}

	/**
	 * Copies the fifteen skill values from each player_skills row into the players row whose id
	 * equals that row's player_id. No scaling is applied, because version 4 already moved them to
	 * 0 to 100. Players without a player_skills row keep the column default of 0. Returns false
	 * after logging if anything throws.
	 */
	private boolean copySkillsFromPlayerSkillsToPlayers(SQLiteDatabase db) {
		boolean result = false;
		try {
			LogUtils.log.w(LOG_TAG, "copySkillsFromPlayerSkillsToPlayers");
			String sql = "update players set passing = ?,teamwork = ?, ballcontrol = ?,"
					+ "throwin =?, dribbling = ?,crossing = ?,zonalmarking = ?,manmarking = ?, "
					+ " rushingout = ?, handling = ?, shooting = ?,pace = ? , heading = ?, rightfoot = ?,"
					+ " leftfoot = ? where id = ?";
			SQLiteStatement stmt_update_player_skills = db.compileStatement(sql);

			String query = "select * from player_skills";
			Cursor skills = db.rawQuery(query, new String[] {});
			if (skills.moveToFirst()) {
				do {
					long playerId = skills.getLong(skills.getColumnIndexOrThrow("player_id"));
					float passing = skills.getFloat(skills.getColumnIndexOrThrow("passing"));
					float teamwork = skills.getFloat(skills.getColumnIndexOrThrow("teamwork"));
					float ballcontrol = skills.getFloat(skills.getColumnIndexOrThrow("ballcontrol"));
					float throwin = skills.getFloat(skills.getColumnIndexOrThrow("throwin"));
					float dribbling = skills.getFloat(skills.getColumnIndexOrThrow("dribbling"));
					float crossing = skills.getFloat(skills.getColumnIndexOrThrow("crossing"));
					float zonalmarking = skills.getFloat(skills.getColumnIndexOrThrow("zonalmarking"));
					float manmarking = skills.getFloat(skills.getColumnIndexOrThrow("manmarking"));
					float rushingout = skills.getFloat(skills.getColumnIndexOrThrow("rushingout"));
					float handling = skills.getFloat(skills.getColumnIndexOrThrow("handling"));
					float shooting = skills.getFloat(skills.getColumnIndexOrThrow("shooting"));
					float pace = skills.getFloat(skills.getColumnIndexOrThrow("pace"));
					float heading = skills.getFloat(skills.getColumnIndexOrThrow("heading"));
					float rightfoot = skills.getFloat(skills.getColumnIndexOrThrow("rightfoot"));
					float leftfoot = skills.getFloat(skills.getColumnIndexOrThrow("leftfoot"));
					stmt_update_player_skills.bindDouble(1, passing);
					stmt_update_player_skills.bindDouble(2, teamwork);
					stmt_update_player_skills.bindDouble(3, ballcontrol);
					stmt_update_player_skills.bindDouble(4, throwin);
					stmt_update_player_skills.bindDouble(5, dribbling);
					stmt_update_player_skills.bindDouble(6, crossing);
					stmt_update_player_skills.bindDouble(7, zonalmarking);
					stmt_update_player_skills.bindDouble(8, manmarking);
					stmt_update_player_skills.bindDouble(9, rushingout);
					stmt_update_player_skills.bindDouble(10, handling);
					stmt_update_player_skills.bindDouble(11, shooting);
					stmt_update_player_skills.bindDouble(12, pace);
					stmt_update_player_skills.bindDouble(13, heading);
					stmt_update_player_skills.bindDouble(14, rightfoot);
					stmt_update_player_skills.bindDouble(15, leftfoot);
					stmt_update_player_skills.bindLong(16, playerId);
					stmt_update_player_skills.execute();
					stmt_update_player_skills.clearBindings();
				} while (skills.moveToNext());
			}
			skills.close();
			result = true;
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Reads the season from the settings row named season, where the value is stored as text. With
	 * no such row the result is 0. A value that is not numeric makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getSeason(SQLiteDatabase db) {
		String query = "select * from settings where name = 'season'";
		Cursor results = db.rawQuery(query, new String[] {});
		String value = "0";
		if (results.moveToFirst()) {
			value = results.getString(results.getColumnIndex("value"));
		}
		results.close();
		return Integer.parseInt(value);
	}

	/**
	 * Saves each team's wins, played, draws and goals into history under the current season, then
	 * rebuilds teams without those five columns. For example, with settings season 3, every team
	 * gets one history row with season 3.
	 */
	private boolean removeStatsFromTeams(SQLiteDatabase db) {
		boolean result = false;
		try {
			String getStatsQuery = "select * from teams";
			Cursor results = db.rawQuery(getStatsQuery, new String[] {});
			// All rows are loaded into HistoryModel objects, and the cursor is closed before any
			// insert starts.
			ArrayList<HistoryModel> historyModels = new ArrayList<HistoryModel>();
			int season = getSeason(db);
			if (results.moveToFirst()) {
				do {
					HistoryModel model = new HistoryModel();
					model.teamId = results.getInt(results.getColumnIndex("id"));
					// The history name column takes the team's code column.
					model.name = results.getString(results.getColumnIndex("code"));
					model.season = season;
					model.division = results.getInt(results.getColumnIndex("level"));
					model.wins = results.getInt(results.getColumnIndex("wins"));
					model.played = results.getInt(results.getColumnIndex("played"));
					model.draws = results.getInt(results.getColumnIndex("draws"));
					model.goalsFor = results.getInt(results.getColumnIndex("goals_for"));
					model.goalsAgainst = results.getInt(results.getColumnIndex("goals_against"));
					historyModels.add(model);
				} while (results.moveToNext());
			}
			results.close();
			String sql = "INSERT INTO history ( team_id , name , season , level ,wins ,"
					+ "played ,draws ,goals_for ,goals_against ) VALUES (?,?,?,?,?,?,?,?,?)";

			SQLiteStatement stmt_insert = db.compileStatement(sql);
			for (HistoryModel historyModel : historyModels) {
				stmt_insert.bindLong(1, historyModel.teamId);
				stmt_insert.bindString(2, historyModel.name);
				stmt_insert.bindLong(3, historyModel.season);
				stmt_insert.bindLong(4, historyModel.division);
				stmt_insert.bindLong(5, historyModel.wins);
				stmt_insert.bindLong(6, historyModel.played);
				stmt_insert.bindLong(7, historyModel.draws);
				stmt_insert.bindLong(8, historyModel.goalsFor);
				stmt_insert.bindLong(9, historyModel.goalsAgainst);
				stmt_insert.executeInsert();
				stmt_insert.clearBindings();
			}

			String[] colsToRemove = { "wins", "played", "draws", "goals_for", "goals_against" };

			// DatabaseUtils.dropColumn receives this definition for the new teams table. It has to
			// list every column that remains, including formation with the same '4-4-2' default
			// that version 7 added.
			String createTableCmd = "create table teams (" + "id integer primary key autoincrement,"
					+ "manager_type integer not null," + "code text not null," + "level integer not null,"
					+ "formation text not null default '4-4-2'" + ")";

			DatabaseUtils.dropColumn(db, createTableCmd, "teams", colsToRemove);

			result = true;
		} catch (android.database.sqlite.SQLiteException e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Doubles the five money columns of every sponsor row; for example, an amount_per_game of
	 * 20000 becomes 40000. The largest seeded value, 64000000, doubles to 128000000, which still
	 * fits in an int. Running it twice doubles the values twice.
	 */
	private boolean updateSponsors(SQLiteDatabase db) {
		boolean result = false;
		try {
			String updateSql = "update sponsors set amount_per_game = ?, loyalty_bonus = ?, winner_bonus = ?, runners_up_bonus = ?, third_place_bonus = ?"
					+ "  where id =?";

			SQLiteStatement stmt_update = db.compileStatement(updateSql);
			String query = "select * from sponsors";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					int amountPerGame = cursor.getInt(cursor.getColumnIndex("amount_per_game"));
					int loyaltyBonus = cursor.getInt(cursor.getColumnIndex("loyalty_bonus"));
					int winnerBonus = cursor.getInt(cursor.getColumnIndex("winner_bonus"));
					int runnersUpBonus = cursor.getInt(cursor.getColumnIndex("runners_up_bonus"));
					int thirdPlaceBonus = cursor.getInt(cursor.getColumnIndex("third_place_bonus"));

					stmt_update.bindLong(1, amountPerGame * 2);
					stmt_update.bindLong(2, loyaltyBonus * 2);
					stmt_update.bindLong(3, winnerBonus * 2);
					stmt_update.bindLong(4, runnersUpBonus * 2);
					stmt_update.bindLong(5, thirdPlaceBonus * 2);
					stmt_update.bindLong(6, id);
					stmt_update.execute();
					stmt_update.clearBindings();
				} while (cursor.moveToNext());
			}
			cursor.close();
			result = true;
		} catch (android.database.sqlite.SQLiteException e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Unlike the other boolean helpers, this one starts at true and sets false only in its catch
	 * blocks.
	 */
	private boolean seedSponsors(SQLiteDatabase db) {
		boolean result = true;
		try {
			String[] sponsors = { "Pharmax ltd", "Globa Industries", "GIG", "Orion Tex", "Webfusion", "Sprint Auto",
					"54 Xtra", "Mega Corp", "Green Elec", "Titan Int", "Sotech", "Planex" };
			// The twelve names are shuffled before insertion, so which name gets which terms
			// changes from one install to the next.
			Utils.shuffleArray(sponsors);
			// One ContentValues object is reused for all rows. Each row puts the same seven keys,
			// so nothing from the previous row is left over.
			ContentValues values = new ContentValues();
			String DATABASE_TABLE = "sponsors";
			String COLUMN_NAME = "name";
			String COLUMN_CLUB_RANK = "club_rank";
			String COLUMN_AMOUNT_PER_GAME = "amount_per_game";
			String COLUMN_LOYALTY_BONUS = "loyalty_bonus";
			String COLUMN_WINNER_BONUS = "winner_bonus";
			String COLUMN_RUNNERS_UP_BONUS = "runners_up_bonus";
			String COLUMN_THIRD_PLACE_BONUS = "third_place_bonus";

			// Rows come in six pairs with club_rank 60, 45, 30, 15, 4 and 1. In each pair, one row
			// has the lower per-game amount and larger bonuses, and the other has the higher
			// amount and smaller bonuses. The lower per-game amount doubles from tier to tier:
			// 20000, 40000, 80000, 160000, 320000, 640000.
			values.put(COLUMN_NAME, sponsors[0]);
			values.put(COLUMN_CLUB_RANK, 60);
			values.put(COLUMN_AMOUNT_PER_GAME, 20000);
			values.put(COLUMN_LOYALTY_BONUS, 1000000);
			values.put(COLUMN_WINNER_BONUS, 2000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 1500000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 1000000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[1]);
			values.put(COLUMN_CLUB_RANK, 60);
			values.put(COLUMN_AMOUNT_PER_GAME, 50000);
			values.put(COLUMN_LOYALTY_BONUS, 500000);
			values.put(COLUMN_WINNER_BONUS, 750000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 500000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 300000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[2]);
			values.put(COLUMN_CLUB_RANK, 45);
			values.put(COLUMN_AMOUNT_PER_GAME, 40000);
			values.put(COLUMN_LOYALTY_BONUS, 2000000);
			values.put(COLUMN_WINNER_BONUS, 4000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 3000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 2000000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[3]);
			values.put(COLUMN_CLUB_RANK, 45);
			values.put(COLUMN_AMOUNT_PER_GAME, 100000);
			values.put(COLUMN_LOYALTY_BONUS, 1000000);
			values.put(COLUMN_WINNER_BONUS, 1500000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 1000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 600000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[4]);
			values.put(COLUMN_CLUB_RANK, 30);
			values.put(COLUMN_AMOUNT_PER_GAME, 80000);
			values.put(COLUMN_LOYALTY_BONUS, 4000000);
			values.put(COLUMN_WINNER_BONUS, 8000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 6000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 4000000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[5]);
			values.put(COLUMN_CLUB_RANK, 30);
			values.put(COLUMN_AMOUNT_PER_GAME, 200000);
			values.put(COLUMN_LOYALTY_BONUS, 2000000);
			values.put(COLUMN_WINNER_BONUS, 3000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 2000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 1200000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[6]);
			values.put(COLUMN_CLUB_RANK, 15);
			values.put(COLUMN_AMOUNT_PER_GAME, 160000);
			values.put(COLUMN_LOYALTY_BONUS, 8000000);
			values.put(COLUMN_WINNER_BONUS, 16000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 12000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 8000000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[7]);
			values.put(COLUMN_CLUB_RANK, 15);
			values.put(COLUMN_AMOUNT_PER_GAME, 400000);
			values.put(COLUMN_LOYALTY_BONUS, 4000000);
			values.put(COLUMN_WINNER_BONUS, 6000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 4000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 2400000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[8]);
			values.put(COLUMN_CLUB_RANK, 4);
			values.put(COLUMN_AMOUNT_PER_GAME, 320000);
			values.put(COLUMN_LOYALTY_BONUS, 16000000);
			values.put(COLUMN_WINNER_BONUS, 32000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 24000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 16000000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[9]);
			values.put(COLUMN_CLUB_RANK, 4);
			values.put(COLUMN_AMOUNT_PER_GAME, 800000);
			values.put(COLUMN_LOYALTY_BONUS, 8000000);
			values.put(COLUMN_WINNER_BONUS, 12000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 8000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 4800000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[10]);
			values.put(COLUMN_CLUB_RANK, 1);
			values.put(COLUMN_AMOUNT_PER_GAME, 640000);
			values.put(COLUMN_LOYALTY_BONUS, 32000000);
			values.put(COLUMN_WINNER_BONUS, 64000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 48000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 32000000);
			db.insert(DATABASE_TABLE, null, values);

			values.put(COLUMN_NAME, sponsors[11]);
			values.put(COLUMN_CLUB_RANK, 1);
			values.put(COLUMN_AMOUNT_PER_GAME, 1600000);
			values.put(COLUMN_LOYALTY_BONUS, 16000000);
			values.put(COLUMN_WINNER_BONUS, 24000000);
			values.put(COLUMN_RUNNERS_UP_BONUS, 16000000);
			values.put(COLUMN_THIRD_PLACE_BONUS, 9600000);
			db.insert(DATABASE_TABLE, null, values);
		} catch (android.database.sqlite.SQLiteException e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
			result = false;
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
			result = false;
		}
		return result;
	}

	/**
	 * Runs every index statement in sequence. The first failure stops the rest, logs, and returns
	 * false, while indexes created before it stay in place.
	 */
	private boolean createTableIndices(SQLiteDatabase db) {
		boolean result = false;
		try {
			db.execSQL(create_player_news_player_id_index);
			db.execSQL(create_fixtures_match_day_division_index);
			db.execSQL(create_fixtures_team_id_played_index);
			db.execSQL(create_fixtures_match_day_index);
			db.execSQL(create_transactions_team_id_index);
			db.execSQL(create_stadiums_team_id_index);
			db.execSQL(create_accounts_id_index);
			db.execSQL(create_fixtures_id_index);
			db.execSQL(create_teams_code_index);
			db.execSQL(create_teams_level_index);
			db.execSQL(create_teams_id_index);
			db.execSQL(create_revenues_team_id_season_index);
			db.execSQL(create_revenues_season_index);
			db.execSQL(create_revenues_id_index);
			db.execSQL(create_settings_name_index);
			db.execSQL(create_fixtures_match_day_played_index);
			db.execSQL(create_accounts_team_id_index);
			db.execSQL(create_history_level_season_index);
			db.execSQL(create_fixtures_opponent_id_played_index);
			db.execSQL(create_form_team_id_index);
			db.execSQL(create_player_news_id_index);
			db.execSQL(create_fixtures_team_id_opponent_id_played_index);
			db.execSQL(create_player_stats_id_index);
			db.execSQL(create_player_stats_player_id_season_team_id_index);
			db.execSQL(create_player_stats_player_id_index);
			db.execSQL(create_player_growth_season_player_id_index);
			db.execSQL(create_player_growth_id_index);
			db.execSQL(create_rankings_id_index);
			db.execSQL(create_rankings_team_id_index);
			db.execSQL(create_sponsors_id_index);
			db.execSQL(create_sponsors_club_rank_index);
			db.execSQL(create_sponsorships_id_index);
			db.execSQL(create_sponsorships_team_id_season_index);

			// The players indexes cover columns added by earlier steps, transferred (version 5)
			// and birthday (version 11), so they only succeed after those steps.
			db.execSQL(create_players_id_index);
			db.execSQL(create_players_team_id_picked_for_position_index);
			db.execSQL(create_players_team_id_index);
			db.execSQL(create_players_birthday_index);
			db.execSQL(create_players_team_id_position_index);
			db.execSQL(create_players_transfer_listed_team_id_position_value_index);
			db.execSQL(create_players_transferred_transfer_listed_team_id_position_value_index);
			db.execSQL(create_players_team_id_position_value_index);
			db.execSQL(create_players_transferred_team_id_position_value_index);

			db.execSQL(create_transfer_negotiations_id_index);
			db.execSQL(create_transfer_negotiations_bidder_team_id_player_id_index);
			db.execSQL(create_transfer_negotiations_bidder_team_id_index);
			db.execSQL(create_transfer_negotiations_player_id_index);
			db.execSQL(create_transfer_negotiations_response_player_id_index);
			result = true;
		} catch (android.database.sqlite.SQLiteException e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Splits each rankings row in two. Positions go into a new ranks row, and points and goal
	 * difference go into a score_history row linked by the returned rank id. Afterwards the
	 * rankings indexes and table are dropped. Errors propagate to executeUpgradeFor.
	 */
	private void createRankings2(SQLiteDatabase db) throws SQLiteException, Exception {
		db.execSQL(create_table_ranks);
		db.execSQL(create_table_score_history);
		String sql = "select * from rankings";
		Cursor rankings = db.rawQuery(sql, null);
		if (rankings.moveToFirst()) {
			do {
				long teamId = rankings.getLong(rankings.getColumnIndex("team_id"));
				int goalDifference = rankings.getInt(rankings.getColumnIndex("goal_difference"));
				int points = rankings.getInt(rankings.getColumnIndex("points"));
				int currentPosition = rankings.getInt(rankings.getColumnIndex("current_position"));
				int previousPosition = rankings.getInt(rankings.getColumnIndex("previous_position"));
				ContentValues values = new ContentValues();
				values.put("team_id", teamId);
				values.put("current_position", currentPosition);
				values.put("previous_position", previousPosition);
				long rankId = db.insert("ranks", null, values);

				// The season is read again for every rankings row. If the settings row is missing,
				// season stays 0.
				String query = "select * from settings where name = 'season'";
				Cursor results = db.rawQuery(query, null);
				int season = 0;
				if (results.moveToFirst()) {
					String value = results.getString(results.getColumnIndex("value"));
					season = Integer.parseInt(value);
				}
				results.close();

				ContentValues scoreValues = new ContentValues();
				// Scores are stored under the previous season; for example, a settings season of
				// "5" gives 4, and a missing season gives -1.
				scoreValues.put("season", season - 1);
				scoreValues.put("score", points);
				scoreValues.put("goal_difference", goalDifference);
				scoreValues.put("rank_id", rankId);
				db.insert("score_history", null, scoreValues);
			} while (rankings.moveToNext());
		}
		rankings.close();

		db.execSQL(drop_rankings_id_index);
		db.execSQL(drop_rankings_team_id_index);
		db.execSQL(drop_rankings);
	}

}
