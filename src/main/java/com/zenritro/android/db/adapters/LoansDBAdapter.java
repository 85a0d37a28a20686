/*
 * Stores loan records in the loans table, each linking a player to a parent club with an end
 * season and week. insert and delete compile a statement on each call, and update writes all four
 * columns through ContentValues by row id. The three loaders map cursor rows into LoanModel
 * objects and close the cursor before returning. load and loadByPlayerId return null when nothing
 * matches.
 */
package com.zenritro.android.db.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.LoanModel;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LoansDBAdapter extends BaseDBAdapter {


	private static final String DATABASE_TABLE = "loans";

	// for using lookup columns
	public static String COLUMN_ID = "id";
	public static String COLUMN_PLAYER_ID = "player_id";
    public static String COLUMN_PARENT_CLUB_ID = "parent_club_id";
    public static String COLUMN_END_SEASON = "end_season";
    public static String COLUMN_END_WEEK = "end_week";

	public LoansDBAdapter(SQLiteDatabase  _db) {
		this.db =_db;
		precompileStatements();
		LogUtils.log.i(LOG_TAG, "initialized");
	}

	@Override
	protected void precompileStatements() {

	}


	public long insert(LoanModel loanModel) {

		// Placeholder order is player, parent club, end season, end week, matching the bind calls
		// below.
		String sql = "INSERT INTO " + DATABASE_TABLE +" ( "+
				COLUMN_PLAYER_ID+" , "+
                COLUMN_PARENT_CLUB_ID + " , " +
				COLUMN_END_SEASON+" , "+
				COLUMN_END_WEEK+" ) VALUES (?,?,?,?)";

		SQLiteStatement stmt_insert = db.compileStatement(sql);


		stmt_insert.bindLong(1,loanModel.playerId);
        stmt_insert.bindLong(2,loanModel.parentClubId);
        stmt_insert.bindLong(3,loanModel.endSeason);
        stmt_insert.bindLong(4,loanModel.endWeek);

		// Returns the new row id; the model's id field is not set here.
		long id = stmt_insert.executeInsert();
		stmt_insert.clearBindings();
		return id;
	}

	/**
	 * All four data columns are overwritten for the row whose id equals loanModel.id.
	 */
	public void update(LoanModel loanModel) {

		ContentValues values = new ContentValues();
        values.put(COLUMN_PLAYER_ID, loanModel.playerId);
        values.put(COLUMN_PARENT_CLUB_ID, loanModel.parentClubId);
        values.put(COLUMN_END_SEASON, loanModel.endSeason);
        values.put(COLUMN_END_WEEK, loanModel.endWeek);

		db.update(DATABASE_TABLE, values, "id = ?", new String[] { String.valueOf(loanModel.id) });

	}

    /**
     * Removes at most the one row with that id; an unknown id deletes nothing.
     */
    public void delete(long loanId)
    {
        String sql = "delete from loans where id = ?";
        SQLiteStatement stmt_delete = db.compileStatement(sql);

        stmt_delete.bindLong(1, loanId);
        stmt_delete.execute();
        stmt_delete.clearBindings();

    }

	public List<LoanModel> loadAll()
	{
		List<LoanModel> loanModels = new ArrayList<>();
		String sql = "select * from loans";
		// Selection arguments are null because the query has no placeholders. Every loan row is
		// returned, or an empty list when the table is empty.
		Cursor result = db.rawQuery(sql, null);
		if (result.moveToFirst())
		{
			do {
                LoanModel loanModel = new LoanModel();
				loanModel.id = result.getLong(result.getColumnIndex(COLUMN_ID));
				loanModel.playerId = result.getLong(result.getColumnIndex(COLUMN_PLAYER_ID));
				// parentClubId is read as an int, while playerId is read as a long.
				loanModel.parentClubId = result.getInt(result.getColumnIndex(COLUMN_PARENT_CLUB_ID));
				loanModel.endSeason = result.getInt(result.getColumnIndex(COLUMN_END_SEASON));
				loanModel.endWeek = result.getInt(result.getColumnIndex(COLUMN_END_WEEK));
                loanModels.add(loanModel);
			} while (result.moveToNext());
		}
		result.close();
		return loanModels;
	}

    public LoanModel load(long loanId)
    {
        LoanModel loanModel = null;
        String sql = "select * from loans where id = ?";
        Cursor result = db.rawQuery(sql, new String[]{String.valueOf(loanId)});

        if (result.moveToFirst()) {
            loanModel = new LoanModel();
            // The id comes from the argument rather than the cursor, since the query matched on
            // it.
            loanModel.id = loanId;
            loanModel.playerId = result.getLong(result.getColumnIndex(COLUMN_PLAYER_ID));
            loanModel.parentClubId = result.getInt(result.getColumnIndex(COLUMN_PARENT_CLUB_ID));
            loanModel.endSeason = result.getInt(result.getColumnIndex(COLUMN_END_SEASON));
            loanModel.endWeek = result.getInt(result.getColumnIndex(COLUMN_END_WEEK));
        }
        result.close();
        return loanModel;
    }

    public LoanModel loadByPlayerId(long playerId)
    {
        LoanModel loanModel = null;
        // If a player has several loan rows, only the first one the query returns is mapped.
        String sql = "select * from loans where player_id = ?";
        Cursor result = db.rawQuery(sql, new String[]{String.valueOf(playerId)});

        if (result.moveToFirst()) {
            loanModel = new LoanModel();
            loanModel.id = result.getLong(result.getColumnIndex(COLUMN_ID));
            loanModel.playerId = result.getLong(result.getColumnIndex(COLUMN_PLAYER_ID));
            loanModel.parentClubId = result.getInt(result.getColumnIndex(COLUMN_PARENT_CLUB_ID));
            loanModel.endSeason = result.getInt(result.getColumnIndex(COLUMN_END_SEASON));
            loanModel.endWeek = result.getInt(result.getColumnIndex(COLUMN_END_WEEK));
        }
        result.close();
        return loanModel;
    }


}
