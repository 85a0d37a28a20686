/*
 * Maps rows of the sponsors table to SponsorModel objects and back. The constructor runs the
 * helper's create_sponsors SQL when tableExists reports the table missing, so the adapter works on
 * a database that lacks it. Each write compiles a fresh statement, binds every model field and
 * closes the statement afterwards. Each read uses rawQuery and copies each column by name into a
 * new model. The id lookup returns null when nothing matches, and the list lookups return an empty
 * list.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.ZenriTroSQLiteOpenHelper;
import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;

public class SponsorsDBAdapter extends BaseDBAdapter {

    private static final String DATABASE_TABLE = "sponsors";

    /**
     * Column names used with getColumnIndex in every reader; they must match the names in the
     * insert and update SQL and in the table built by create_sponsors.
     */
    public static String COLUMN_ID = "id";
    public static String COLUMN_NAME = "name";
    public static String COLUMN_CLUB_RANK = "club_rank";
    public static String COLUMN_AMOUNT_PER_GAME = "amount_per_game";
    public static String COLUMN_LOYALTY_BONUS = "loyalty_bonus";
    public static String COLUMN_WINNER_BONUS = "winner_bonus";
    public static String COLUMN_RUNNERS_UP_BONUS = "runners_up_bonus";
    public static String COLUMN_THIRD_PLACE_BONUS = "third_place_bonus";




    public SponsorsDBAdapter(SQLiteDatabase _db) {
        this.db = _db;
        precompileStatements();
        LogUtils.log.i(LOG_TAG, "initialized");
    }

    /**
     * Compiles no statements; it only makes sure the table exists, and it runs from the
     * constructor, so the first adapter built on a database without the table creates it.
     */
    @Override
    protected void precompileStatements() {
        if (!tableExists(DATABASE_TABLE)) {
            db.execSQL(ZenriTroSQLiteOpenHelper.create_sponsors);

        }
    }

    /**
     * The id column is not bound, so the database assigns it; execute() discards the new row id,
     * and the passed model's id is left unchanged.
     */
    public void insert(SponsorModel sponsor) {
        String sql = "INSERT INTO sponsors ( name , club_rank , amount_per_game ,loyalty_bonus, winner_bonus,runners_up_bonus,third_place_bonus) VALUES (?,?,?,?,?,?,?)";

        SQLiteStatement stmt_insert = db.compileStatement(sql);


        // Bind positions 1 to 7 follow the column order written in sql; the int fields are widened
        // to long by bindLong.
        stmt_insert.bindString(1,sponsor.name);
        stmt_insert.bindLong(2,sponsor.clubRank);
        stmt_insert.bindLong(3,sponsor.amountPerGame);
        stmt_insert.bindLong(4,sponsor.loyaltyBonus);
        stmt_insert.bindLong(5,sponsor.winnerBonus);
        stmt_insert.bindLong(6,sponsor.runnersUpBonus);
        stmt_insert.bindLong(7,sponsor.thirdPlaceBonus);

        stmt_insert.execute();

        stmt_insert.clearBindings();
        // The statement is compiled anew on each call, so it is closed here to release it.
        stmt_insert.close();

    }



    /**
     * Overwrites all seven data columns of the row whose id equals sponsor.id, so the model must
     * be fully filled in; if no row has that id, nothing changes and no error is raised.
     */
    public void update(SponsorModel sponsor) {
        String sql = "update sponsors set name = ? , club_rank = ? , amount_per_game = ? ,loyalty_bonus = ?, winner_bonus = ?,runners_up_bonus = ?, third_place_bonus = ? where id = ?";
        SQLiteStatement stmt_update = db.compileStatement(sql);

        stmt_update.bindString(1,sponsor.name);
        stmt_update.bindLong(2,sponsor.clubRank);
        stmt_update.bindLong(3,sponsor.amountPerGame);
        stmt_update.bindLong(4,sponsor.loyaltyBonus);
        stmt_update.bindLong(5,sponsor.winnerBonus);
        stmt_update.bindLong(6,sponsor.runnersUpBonus);
        stmt_update.bindLong(7,sponsor.thirdPlaceBonus);
        // The id binds last, at position 8, because the WHERE placeholder follows the seven SET
        // placeholders.
        stmt_update.bindLong(8,sponsor.id);



        stmt_update.execute();
        stmt_update.clearBindings();
        stmt_update.close();
    }

    /**
     * Get an entire row/record from the table.
     *
     * @param id
     *            The row ID of the row/record from which to retrieve the
     *            details.
     * @return An object containing the details of the retrieved row/record.
     */
    public SponsorModel getSponsor(long id) {
        SponsorModel sponsorsObj = null;
        String sql = "select * from sponsors where id = ?";

        Cursor results = db.rawQuery(sql, new String[] { String.valueOf(id) });
        if (results.moveToFirst()) {
            sponsorsObj = new SponsorModel();
            // Columns are found by name, so the column order of select * does not matter; clubRank
            // and the bonuses are narrowed to int by casts, while amountPerGame stays long.
            sponsorsObj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
            sponsorsObj.name = results.getString(results.getColumnIndex(COLUMN_NAME));
            sponsorsObj.clubRank = (int)results.getLong(results.getColumnIndex(COLUMN_CLUB_RANK));
            sponsorsObj.amountPerGame = results.getLong(results.getColumnIndex(COLUMN_AMOUNT_PER_GAME));
            sponsorsObj.loyaltyBonus = (int)results.getLong(results.getColumnIndex(COLUMN_LOYALTY_BONUS));
            sponsorsObj.winnerBonus = (int)results.getLong(results.getColumnIndex(COLUMN_WINNER_BONUS));
            sponsorsObj.runnersUpBonus = (int)results.getLong(results.getColumnIndex(COLUMN_RUNNERS_UP_BONUS));
            sponsorsObj.thirdPlaceBonus = (int)results.getLong(results.getColumnIndex(COLUMN_THIRD_PLACE_BONUS));

        }
        results.close();
        return sponsorsObj;
    }

    /**
     * Returns every sponsor in the order SQLite yields them, since the query has no ORDER BY; an
     * empty table gives an empty list.
     */
    public ArrayList<SponsorModel> getAllSponsors() {
        ArrayList<SponsorModel> sponsorsObjs = new ArrayList<>();
        String sql = "select * from sponsors";

        Cursor results = db.rawQuery(sql, new String[] { });
        // moveToFirst returns false when there are no rows, which keeps the do-while from reading
        // a row that does not exist.
        if (results.moveToFirst()) {
            do {
                SponsorModel sponsorsObj = new SponsorModel();
                sponsorsObj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
                sponsorsObj.name = results.getString(results.getColumnIndex(COLUMN_NAME));
                sponsorsObj.clubRank = (int)results.getLong(results.getColumnIndex(COLUMN_CLUB_RANK));
                sponsorsObj.amountPerGame = results.getLong(results.getColumnIndex(COLUMN_AMOUNT_PER_GAME));
                sponsorsObj.loyaltyBonus = (int)results.getLong(results.getColumnIndex(COLUMN_LOYALTY_BONUS));
                sponsorsObj.winnerBonus = (int)results.getLong(results.getColumnIndex(COLUMN_WINNER_BONUS));
                sponsorsObj.runnersUpBonus = (int)results.getLong(results.getColumnIndex(COLUMN_RUNNERS_UP_BONUS));
                sponsorsObj.thirdPlaceBonus = (int)results.getLong(results.getColumnIndex(COLUMN_THIRD_PLACE_BONUS));
                sponsorsObjs.add(sponsorsObj);

            } while (results.moveToNext());
        }
        results.close();
        return sponsorsObjs;
    }

    /**
     * Uses the same row mapping as getAllSponsors, filtered on club_rank; for example, rank 3 is
     * passed as the argument "3" and returns every sponsor stored with club_rank 3.
     */
    public ArrayList<SponsorModel> getSponsorsByClubRank(int rank) {
        ArrayList<SponsorModel> sponsorsObjs = new ArrayList<>();
        String sql = "select * from sponsors where club_rank = ?";

        Cursor results = db.rawQuery(sql, new String[] { String.valueOf(rank) });
        if (results.moveToFirst()) {
            do {
                SponsorModel sponsorsObj = new SponsorModel();
                sponsorsObj.id = results.getLong(results.getColumnIndex(COLUMN_ID));
                sponsorsObj.name = results.getString(results.getColumnIndex(COLUMN_NAME));
                sponsorsObj.clubRank = (int)results.getLong(results.getColumnIndex(COLUMN_CLUB_RANK));
                sponsorsObj.amountPerGame = results.getLong(results.getColumnIndex(COLUMN_AMOUNT_PER_GAME));
                sponsorsObj.loyaltyBonus = (int)results.getLong(results.getColumnIndex(COLUMN_LOYALTY_BONUS));
                sponsorsObj.winnerBonus = (int)results.getLong(results.getColumnIndex(COLUMN_WINNER_BONUS));
                sponsorsObj.runnersUpBonus = (int)results.getLong(results.getColumnIndex(COLUMN_RUNNERS_UP_BONUS));
                sponsorsObj.thirdPlaceBonus = (int)results.getLong(results.getColumnIndex(COLUMN_THIRD_PLACE_BONUS));
                sponsorsObjs.add(sponsorsObj);

            } while (results.moveToNext());
        }
        results.close();
        return sponsorsObjs;
    }

}
