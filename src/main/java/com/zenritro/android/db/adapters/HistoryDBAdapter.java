/*
 * Keeps per-team, per-season league statistics in the history table and builds league tables from
 * them. insert writes a full row from a HistoryModel, update changes only the result counters, and
 * getStat reads one team's row for a season, building a zeroed model when none exists. getTable
 * reads every row for a season and level and hands the list to Sorter.sortTeamsByPoints. The
 * model's division field is stored in and read from the level column.
 */
package com.zenritro.android.db.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.HistoryModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;

public class HistoryDBAdapter extends BaseDBAdapter {

	private static final String DATABASE_TABLE = "history";

	// for using lookup columns
	public static String COLUMN_ID = "id";
	public static String COLUMN_TEAM_ID = "team_id";
	public static String COLUMN_NAME = "name";
	public static String COLUMN_SEASON = "season";
	public static String COLUMN_LEVEL = "level";
	public static String COLUMN_WINS = "wins";
	public static String COLUMN_PLAYED = "played";
	public static String COLUMN_DRAWS = "draws";
	public static String COLUMN_GOALS_FOR = "goals_for";
	public static String COLUMN_GOALS_AGAINST = "goals_against";

	public HistoryDBAdapter(SQLiteDatabase  _db) {
		this.db =_db;
		precompileStatements();
		LogUtils.log.i(LOG_TAG, "initialized");
	}

	@Override
	protected void precompileStatements() {

	}

	public long insert(HistoryModel historyModel) {

		// The column list and the nine placeholders must stay in the same order as the bind calls
		// below.
		String sql = "INSERT INTO " + DATABASE_TABLE +" ( "+
				COLUMN_TEAM_ID+" , "+
				COLUMN_NAME+" , "+
				COLUMN_SEASON+" , "+
				COLUMN_LEVEL+" ," +
				COLUMN_WINS+" ," +
				COLUMN_PLAYED+" ," +
				COLUMN_DRAWS+" ," +
				COLUMN_GOALS_FOR+" ," +
				COLUMN_GOALS_AGAINST+" ) VALUES (?,?,?,?,?,?,?,?,?)";

		SQLiteStatement stmt_insert = db.compileStatement(sql);


		stmt_insert.bindLong(1,historyModel.teamId);
		stmt_insert.bindString(2, historyModel.name);
		stmt_insert.bindLong(3, historyModel.season);
		// The model's division is written to the level column.
		stmt_insert.bindLong(4, historyModel.division);
		stmt_insert.bindLong(5, historyModel.wins);
		stmt_insert.bindLong(6, historyModel.played);
		stmt_insert.bindLong(7, historyModel.draws);
		stmt_insert.bindLong(8, historyModel.goalsFor);
		stmt_insert.bindLong(9, historyModel.goalsAgainst);

		long id = stmt_insert.executeInsert();
		stmt_insert.clearBindings();
		stmt_insert.close();
		return id;
	}

	/**
	 * Only wins, played, draws and goal totals change; the team, name, season and level stay as
	 * inserted. The row is found by historyModel.id, so the model must come from a read that set
	 * it.
	 */
	public void update(HistoryModel historyModel) {

		ContentValues values = new ContentValues();
		values.put(COLUMN_WINS, historyModel.wins);
		values.put(COLUMN_PLAYED, historyModel.played);
		values.put(COLUMN_DRAWS, historyModel.draws);
		values.put(COLUMN_GOALS_FOR, historyModel.goalsFor);
		values.put(COLUMN_GOALS_AGAINST, historyModel.goalsAgainst);

		db.update(DATABASE_TABLE, values, "id = ?", new String[] { String.valueOf(historyModel.id) });
	}

	public HistoryModel getStat(int teamId, int season)
	{

		String sql = "select * from history where team_id = ? and season = ?";
		Cursor results = db.rawQuery(sql,  new String[] { String.valueOf(teamId), String.valueOf(season) });

		HistoryModel obj;

		// When rows exist, only the first is used, and teamId and season are copied from the
		// arguments rather than read.
		if (results.moveToFirst()) {

		 obj = new HistoryModel();
		 obj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
		 obj.teamId = teamId;
		 obj.name = results.getString(results.getColumnIndex(COLUMN_NAME));
		 obj.season = season;
		 obj.division = results.getInt(results.getColumnIndex(COLUMN_LEVEL));
		 obj.wins = results.getInt(results.getColumnIndex(COLUMN_WINS));
		 obj.played = results.getInt(results.getColumnIndex(COLUMN_PLAYED));
		 obj.draws = results.getInt(results.getColumnIndex(COLUMN_DRAWS));
		 obj.goalsFor = results.getInt(results.getColumnIndex(COLUMN_GOALS_FOR));
		 obj.goalsAgainst = results.getInt(results.getColumnIndex(COLUMN_GOALS_AGAINST));

		} else {

			// When no row exists yet, the model gets the team's current name and division from
			// GameObj and TeamModel and zero for every counter, then is passed to create(). Its id
			// field is not set here.
			obj = new HistoryModel();
			obj.teamId = teamId;
			obj.name = GameObj.current().getTeamName(teamId);
			obj.season = season;
			obj.division = TeamModel.getTeam(teamId).division;
			obj.wins = 0;
			obj.played = 0;
			obj.draws = 0;
			obj.goalsFor = 0;
			obj.goalsAgainst = 0;
			obj.create();

		}

		results.close();
		return obj;
	}

	public ArrayList<HistoryModel> getTable(int season, int division)
	{

		ArrayList<HistoryModel> arrayList = new ArrayList<>();

		// level holds the division, so this selects one division's rows for the season.
		String sql = "select * from history where level = ? and season = ?";
		Cursor results = db.rawQuery(sql,  new String[] { String.valueOf(division), String.valueOf(season) });
		if (results.moveToFirst()) {

			do {
				HistoryModel obj = new HistoryModel();
				obj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
				obj.name = results.getString(results.getColumnIndex(COLUMN_NAME));
				obj.season = season;
				obj.division = division;

				obj.teamId = results.getInt(results.getColumnIndex(COLUMN_TEAM_ID));
				obj.wins = results.getInt(results.getColumnIndex(COLUMN_WINS));
				obj.played = results.getInt(results.getColumnIndex(COLUMN_PLAYED));
				obj.draws = results.getInt(results.getColumnIndex(COLUMN_DRAWS));
				obj.goalsFor = results.getInt(results.getColumnIndex(COLUMN_GOALS_FOR));
				obj.goalsAgainst = results.getInt(results.getColumnIndex(COLUMN_GOALS_AGAINST));
				arrayList.add(obj);
			} while (results.moveToNext());
		}

		results.close();
		// The result comes back in whatever order sortTeamsByPoints produces, not in cursor order.
		return Sorter.sortTeamsByPoints(arrayList);
	}


}
