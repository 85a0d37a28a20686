/*
 * Records which sponsor a team has in a given season, in the sponsorships table. The constructor
 * creates the table from the helper's create_sponsorships SQL when tableExists reports it missing.
 * insert returns the new row id. Two readers fetch a single sponsorship, either by its id or by
 * team and season, and return null when no row matches.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.ZenriTroSQLiteOpenHelper;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.utils.LogUtils;

public class SponsorshipsDBAdapter extends BaseDBAdapter {

    private static final String DATABASE_TABLE = "sponsorships";

    /**
     * Column names used with getColumnIndex when a row is copied into a SponsorshipModel.
     */
    public static String COLUMN_ID = "id";
    public static String COLUMN_TEAM_ID = "team_id";
    public static String COLUMN_SPONSOR_ID = "sponsor_id";
    public static String COLUMN_SEASON = "season";





    public SponsorshipsDBAdapter(SQLiteDatabase _db) {
        this.db = _db;
        precompileStatements();
        LogUtils.log.i(LOG_TAG, "initialized");
    }

    @Override
    protected void precompileStatements() {
        if (!tableExists(DATABASE_TABLE)) {
            db.execSQL(ZenriTroSQLiteOpenHelper.create_sponsorships);

        }
    }

    /**
     * The statement is compiled and closed on every call, and the id comes from executeInsert;
     * this method does not check whether the team already has a row for that season.
     */
    public long insert(SponsorshipModel sponsorship) {
        String sql = "INSERT INTO sponsorships ( team_id , sponsor_id , season) VALUES (?,?,?)";

        SQLiteStatement stmt_insert = db.compileStatement(sql);


        stmt_insert.bindLong(1,sponsorship.teamId);
        stmt_insert.bindLong(2,sponsorship.sponsorId);
        stmt_insert.bindLong(3,sponsorship.season);

        long id = stmt_insert.executeInsert();

        stmt_insert.clearBindings();
        stmt_insert.close();

        return id;

    }

    /**
     * Get an entire row/record from the table.
     *
     * @param id
     *            The row ID of the row/record from which to retrieve the
     *            details.
     * @return An object containing the details of the retrieved row/record.
     */
    public SponsorshipModel getSponsorship(long id) {
        SponsorshipModel sponsorsObj = null;
        String sql = "select * from sponsorships where id = ?";

        Cursor results = db.rawQuery(sql, new String[] { String.valueOf(id) });
        if (results.moveToFirst()) {
            sponsorsObj = new SponsorshipModel();
            sponsorsObj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
            // teamId is read with getInt, sponsorId is read as a long and cast to int, and season
            // stays a long.
            sponsorsObj.teamId = results.getInt(results.getColumnIndex(COLUMN_TEAM_ID));
            sponsorsObj.sponsorId = (int)results.getLong(results.getColumnIndex(COLUMN_SPONSOR_ID));
            sponsorsObj.season = results.getLong(results.getColumnIndex(COLUMN_SEASON));


        }
        results.close();
        return sponsorsObj;
    }

    /**
     * The signature takes the season first, but the team id binds first because the SQL filters on
     * team_id before season; for example, (2, 7) binds "7" then "2". Only the first matching row
     * is returned.
     */
    public SponsorshipModel getSponsorshipBySeason(long season, long team_id) {
        SponsorshipModel sponsorsObj = null;
        String sql = "select * from sponsorships where team_id = ? and season = ?";

        Cursor results = db.rawQuery(sql, new String[] { String.valueOf(team_id), String.valueOf(season) });
        if (results.moveToFirst()) {
            sponsorsObj = new SponsorshipModel();
            sponsorsObj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
            sponsorsObj.teamId = results.getInt(results.getColumnIndex(COLUMN_TEAM_ID));
            sponsorsObj.sponsorId = (int)results.getLong(results.getColumnIndex(COLUMN_SPONSOR_ID));
            sponsorsObj.season = results.getLong(results.getColumnIndex(COLUMN_SEASON));


        }
        results.close();
        return sponsorsObj;
    }

}
