/*
 * Reads and writes rows of the fixtures table, turning each row into a FixtureModel through the
 * shared processFixture mapper. The constructor stores the database and then compiles the fixed
 * statements that the counting, insert, update and delete methods reuse. Each of those methods
 * binds its statement, runs it and then clears it, so no value carries into the next call. The
 * played flag is kept as the text "true" or "false", which is what createFixture and updateFixture
 * write and what every query here matches on. List queries open a cursor, map each row and close
 * the cursor before returning.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;

public class FixturesAdapter extends BaseDBAdapter  {

	private static final String DATABASE_TABLE = "fixtures";

	// for using lookup columns
	public static String COLUMN_ID = "id";
    public static String COLUMN_TEAM_ID = "team_id";
    public static String COLUMN_OPPONENT_ID = "opponent_id";
    public static String COLUMN_PLAYED = "played";
    public static String COLUMN_MATCH_DAY = "match_day";
    public static String COLUMN_SEASON = "season";
    public static String COLUMN_DIVISION = "division";
    public static String COLUMN_HOME_SCORE = "home_score";
    public static String COLUMN_AWAY_SCORE = "away_score";

    /**
     * Team id treated as the player's own club: getFixturesForAITeam drops any fixture in which
     * this id is the home or away side.
     */
    long myTeamId = 1;


    public FixturesAdapter(SQLiteDatabase  _db) {
		this.db =_db;
		// Must run after db is assigned, since every statement is compiled against it.
		precompileStatements();
        LogUtils.log.i(LOG_TAG, "initialized");
    }

	@Override
	protected void precompileStatements() {
		String sql;

		sql = "select count(*) from fixtures where team_id = ? and played = ?";
		stmt_select_count_star_team =  db.compileStatement(sql);

        sql = "select count(*) from fixtures where match_day = ?";
        stmt_fixtures_count =  db.compileStatement(sql);

        // Matches the literal text 'true', the form String.valueOf(true) produces in createFixture
        // and updateFixture.
        sql = "select count(*) from fixtures where match_day = ? and played = 'true'";
        stmt_fixtures_played_for_date =  db.compileStatement(sql);

		sql = "select count(*) from fixtures where opponent_id = ? and played = ?";
		stmt_select_count_star_opponent =  db.compileStatement(sql);

		// Columns are in bind order 1 to 8, and createFixture relies on these positions.
		sql = "INSERT INTO fixtures (team_id,opponent_id,played,match_day,season,division,home_score,away_score) VALUES (?,?,?,?,?,?,?,?)";
		stmt_create_fixture =  db.compileStatement(sql);

		// Parameters 1 to 8 follow the insert's column order; parameter 9 is the row id that picks
		// the single fixture to overwrite.
		sql = "update fixtures set team_id = ?,opponent_id = ?,played = ?,match_day = ?,season = ?,division = ?,home_score = ?,away_score = ? where id = ?";
		stmt_update =  db.compileStatement(sql);

		// Has no where clause, so every fixture row is removed.
		sql = "delete from fixtures";
		stmt_delete =  db.compileStatement(sql);
	}

    SQLiteStatement stmt_update;
    SQLiteStatement stmt_delete;
    SQLiteStatement stmt_fixtures_count;
    SQLiteStatement stmt_fixtures_played_for_date;
	SQLiteStatement stmt_select_count_star_team;
	SQLiteStatement stmt_select_count_star_opponent;
	SQLiteStatement stmt_create_fixture;

		/**
		 * Counts all fixtures on a match day, played or not. Clearing the binding afterwards
		 * leaves the shared statement empty for the next caller.
		 */
		public int getTotalFixturesForDay(int day) {
			stmt_fixtures_count.bindLong(1, day);
			int c = (int) stmt_fixtures_count.simpleQueryForLong();
			stmt_fixtures_count.clearBindings();
			return c;
		}


	/**
	 * Together with getTotalFixturesForDay this shows how many of a day's fixtures remain; for
	 * example, 10 in total and 6 played leaves 4.
	 */
	public int getFixturesPlayedForDay(int day) {
		stmt_fixtures_played_for_date.bindLong(1, day);
		int c =  (int) stmt_fixtures_played_for_date.simpleQueryForLong();
		stmt_fixtures_played_for_date.clearBindings();
		return c;
	}


		public void deleteAllFixtures() {
		stmt_delete.execute();
	}


    // map loose columns to object
    private FixtureModel processFixture( Cursor results) {
        FixtureModel fixturesObj = new FixtureModel();

        fixturesObj.id = results.getInt(results.getColumnIndex(COLUMN_ID));
        fixturesObj.teamId = results.getInt(results.getColumnIndex(COLUMN_TEAM_ID));
        fixturesObj.opponentId = results.getInt(results.getColumnIndex(COLUMN_OPPONENT_ID));
        // parseBoolean yields true only for the text "true" in any letter case, so a null or any
        // other stored value reads as not played.
        fixturesObj.played = Boolean.parseBoolean(results.getString(results.getColumnIndex(COLUMN_PLAYED)));
        fixturesObj.matchDay = results.getInt(results.getColumnIndex(COLUMN_MATCH_DAY));
        fixturesObj.season = results.getInt(results.getColumnIndex(COLUMN_SEASON));
        fixturesObj.division = results.getInt(results.getColumnIndex(COLUMN_DIVISION));
        fixturesObj.homeScore = results.getInt(results.getColumnIndex(COLUMN_HOME_SCORE));
        fixturesObj.awayScore = results.getInt(results.getColumnIndex(COLUMN_AWAY_SCORE));

        return fixturesObj;
    }

    public FixtureModel getFixture( long fixtureId) {
        String sql = "select * from fixtures where id = ?";
        Cursor results = db.rawQuery(sql,new String[]{String.valueOf(fixtureId)});

        FixtureModel fixturesObj = null;
        // Only the first row is mapped; with no match the method returns null.
        if (results.moveToFirst()) {
            fixturesObj = processFixture(results);
        }

        results.close();
        return fixturesObj;
    }

    public FixtureModel getNextFixture( long teamId, int day )
    {
        // Looks for an unplayed fixture on the given day with the team on either side.
        // String.valueOf(false) binds the text "false". Only the first match is returned, or null
        // if there is none.
        String sql = "select * from fixtures where (team_id = ? or opponent_id = ?) and played = ? and match_day = ?";
        Cursor results = db.rawQuery(sql,new String[]{String.valueOf(teamId),String.valueOf(teamId),String.valueOf(false),String.valueOf(day)});

        FixtureModel fixturesObj = null;
        if (results.moveToFirst()) {
            fixturesObj = processFixture(results);
        }

        results.close();
        return fixturesObj;
    }

    public ArrayList<FixtureModel> getFixturesForAITeam(long teamId) {
        String sql = "select * from fixtures where (team_id = ? or opponent_id = ?) and played = ?";
        Cursor results = db.rawQuery(sql,new String[]{String.valueOf(teamId),String.valueOf(teamId),String.valueOf(false)});

        ArrayList<FixtureModel> objs = new ArrayList<>();
        if (results.moveToFirst()) {
            do {
                FixtureModel model = processFixture(results);
                // Keeps only unplayed fixtures between two teams other than myTeamId. With teamId
                // 4, a fixture 4 v 1 is skipped and 4 v 7 is kept.
                if (model.opponentId != myTeamId && model.teamId != myTeamId) {
                    objs.add(model);
                }
            } while (results.moveToNext());
        }

        results.close();
        return objs;
    }

    public ArrayList<FixtureModel> getUnplayedFixturesForDay( int day )
    {
        String sql = "select * from fixtures where match_day = ? and played = 'false'";
        Cursor results = db.rawQuery(sql,new String[]{String.valueOf(day)});

        ArrayList<FixtureModel> objs = new ArrayList<FixtureModel>();

        if (results.moveToFirst()) {
            do {
                FixtureModel fixturesObj = processFixture(results);
                objs.add(fixturesObj);
            } while (results.moveToNext());
        }

        results.close();
        return objs;
    }

    public ArrayList<FixtureModel> getRecentResults(int teamId, int limit)
    {
        ArrayList<FixtureModel> arrayList = new ArrayList<>();
        // Newest match days come first, so the first element is the latest result; limit caps how
        // many rows come back.
        String sql = "select * from fixtures where (opponent_id = ? or team_id = ?) and played = 'true' ORDER BY match_day DESC limit ? offset 0";
        Cursor result = db.rawQuery(sql, new String[]{String.valueOf(teamId), String.valueOf(teamId), String.valueOf(limit)});
        if (result.moveToFirst())
        {
            do {
                FixtureModel fixtureModel = processFixture(result);
                arrayList.add(fixtureModel);
            }
            while (result.moveToNext());
        }
        result.close();
        return arrayList;
    }

	public ArrayList<FixtureModel> getFixturesForDay(int day, boolean completeObject, int division )
	{
        String sql;
        Cursor results;

        // A division of 0 means no division filter, so every fixture on the day is returned.
        if (division == 0) {
            sql = "select * from fixtures where match_day = ?";
            results = db.rawQuery(sql, new String[]{String.valueOf(day)});
        } else {
            sql = "select * from fixtures where match_day = ? and division = ?";
            results = db.rawQuery(sql, new String[]{String.valueOf(day), String.valueOf(division)});
        }

        ArrayList<FixtureModel> objs = new ArrayList<FixtureModel>();

        if (results.moveToFirst()) {
			do
			{
			FixtureModel fixturesObj = processFixture(results);
            // When completeObject is set, the home and away name and rating getters are called on
            // each model. Their return values are not kept here, so this has effect only through
            // whatever those getters do to the model.
            if (completeObject) {
                fixturesObj.getHomeTeamName();
                fixturesObj.getHomeTeamRating();

                fixturesObj.getAwayTeamName();
                fixturesObj.getAwayTeamRating();
            }
			objs.add(fixturesObj);
			} while (results.moveToNext());
		}

        results.close();
		return objs;
	}



	public int getFixturesPlayedForTeam(int teamId)
	{
		String sql = "select count(*) from fixtures where (opponent_id = ? or team_id = ?) and played = 'true'";
		// Compiled on each call and closed before returning, unlike the shared statements.
		SQLiteStatement stmt_played_fixtures =  db.compileStatement(sql);

		stmt_played_fixtures.bindLong(1,teamId);
		stmt_played_fixtures.bindLong(2,teamId);
		int count = (int) stmt_played_fixtures.simpleQueryForLong();
		stmt_played_fixtures.close();
		return count;
	}

	/**
	 * Adds two separate counts of unplayed fixtures, one with the team as team_id and one with it
	 * as opponent_id; counts of 3 and 2 return 5. A row with the team on both sides is counted
	 * twice.
	 */
	public int availableFixturesCount(long teamId)
	{
			stmt_select_count_star_team.bindLong(1,teamId);
			stmt_select_count_star_team.bindString(2, "false");
			int c =  (int) stmt_select_count_star_team.simpleQueryForLong();
			stmt_select_count_star_team.clearBindings();

			stmt_select_count_star_opponent.bindLong(1,teamId);
			stmt_select_count_star_opponent.bindString(2, "false");
			c +=  (int) stmt_select_count_star_opponent.simpleQueryForLong();
			stmt_select_count_star_opponent.clearBindings();
			return c;
	}

	public long createFixture(FixtureModel model) {
		stmt_create_fixture.bindLong(1, model.teamId);
		stmt_create_fixture.bindLong(2, model.opponentId);
		stmt_create_fixture.bindString(3, String.valueOf(model.played));
        stmt_create_fixture.bindLong(4, model.matchDay);
		stmt_create_fixture.bindLong(5, model.season);
		stmt_create_fixture.bindLong(6, model.division);
		// Both scores always start at 0, whatever the model holds; updateFixture is where
		// homeScore and awayScore get written.
		stmt_create_fixture.bindLong(7, 0);
		stmt_create_fixture.bindLong(8, 0);

		// Returns the new row id; the model's id field is not set here.
		long fixtureId = stmt_create_fixture.executeInsert();
		stmt_create_fixture.clearBindings();
		return fixtureId;
	}

    /**
     * Overwrites every column of the row whose id equals model.id, so the model must be fully
     * filled in, not only the fields that changed.
     */
    public void updateFixture(FixtureModel model) {
        stmt_update.bindLong(1, model.teamId);
        stmt_update.bindLong(2, model.opponentId);
        stmt_update.bindString(3, String.valueOf(model.played));
        stmt_update.bindLong(4, model.matchDay);
        stmt_update.bindLong(5, model.season);
        stmt_update.bindLong(6, model.division);
        stmt_update.bindLong(7, model.homeScore);
        stmt_update.bindLong(8, model.awayScore);
		stmt_update.bindLong(9, model.id);
        stmt_update.execute();
        stmt_update.clearBindings();
    }


}
