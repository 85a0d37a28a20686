/*
 * Keeps one stadium row per team, holding its capacity and its latest attendance. createStadium
 * seeds both values at 10000. setAttendance derives a new attendance from the team's recent form
 * and its current capacity, then writes it back. The stadium level is capacity divided by
 * Constants.SEATS_PER_LEVEL, and upgradeTo raises capacity by one level's worth of seats. Every
 * read looks up by team_id and yields 0 when the team has no stadium row.
 */
package com.zenritro.android.db.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.FormModel;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class StadiumsDBAdapter extends BaseDBAdapter {

    private static final String DATABASE_TABLE = "stadiums";



    /**
     * Column positions in a stadiums row; the queries in this class select one column at a time
     * and read index 0 instead.
     */
    public static int KEY_ID = 0;
    public static int KEY_TEAM_ID = 1;
    public static int KEY_CAPACITY = 2;
    public static int KEY_ATTENDANCE = 3;



    public StadiumsDBAdapter(SQLiteDatabase _db) {
        this.db = _db;
        precompileStatements();
        LogUtils.log.i(LOG_TAG, "initialized");
    }

    @Override
    protected void precompileStatements() {
    }

    /**
     * Capacity and attendance both start at 10000; there is no check for an existing row for the
     * team.
     */
    public void createStadium(long team_id)  {


        String sql = "INSERT INTO stadiums (team_id,capacity,attendance) VALUES (?,?,?)";


        SQLiteStatement stmt_insert_stadium = db.compileStatement(sql);
        stmt_insert_stadium.bindLong(1, team_id);
        stmt_insert_stadium.bindLong(2, 10000);
        stmt_insert_stadium.bindLong(3, 10000);

        stmt_insert_stadium.executeInsert();

        stmt_insert_stadium.clearBindings();
        stmt_insert_stadium.close();


    }

    /**
     * Returns 0 when the team has no stadium row; each call is logged at warning level.
     */
    public int getAttendance(long team_id) {

        int attendance = 0;
        String query = "select attendance from stadiums where team_id = ?";
        Cursor results = this.db.rawQuery(query, new String[] { String.valueOf(team_id) });
        if (results.moveToFirst()) {
            attendance = results.getInt(0);
        }
        results.close();


        LogUtils.log.w(LOG_TAG, "attendance for team " + team_id + " : " + attendance);
        return attendance;
    }

    public int getCapacity(long team_id) {

        int capacity = 0;

        String query = "select capacity from stadiums where team_id = ?";
        Cursor results = this.db.rawQuery(query, new String[] { String.valueOf(team_id) });
        if (results.moveToFirst()) {
            capacity = results.getInt(0);
        }
        results.close();

        return capacity;
    }


    /**
     * Each recent result scores 5 for a win, 3 for a draw and 1 for a loss, out of a maximum of 5
     * per result. The score fraction scales the upper half of capacity. For example, four wins,
     * three draws and one loss score 30 of 40, which is 75 percent; on capacity 10000 that gives
     * 3750 + 5000 = 8750 before the random extra. The result is written back and returned.
     */
    public int setAttendance(long team_id) {

        int attendance = 0;

        ArrayList<FormModel> form = FormModel.getForm(team_id);

        int max = form.size() * 5;
        LogUtils.log.w(LOG_TAG,"max: " + max);

        int score = 0;

        for (FormModel formModel: form) {
            // A result string other than "W", "D" or "L" adds nothing to score but still counts
            // toward max.
            if (formModel.result.equals("W")) {
                score += 5;
            } else if (formModel.result.equals("D")) {
                score += 3;
            } else if (formModel.result.equals("L")) {
                score += 1;
            }
        }


        LogUtils.log.w(LOG_TAG,"score : " + score);

        // With no form entries, max is 0 and percentage stays at 100, so a team without results
        // fills its stadium.
        float percentage = 1 * 100;
        if (max > 0) {
            // Multiplying by 1.0 forces floating-point division; with int division, a score of 30
            // out of 40 would give 0.
            percentage = (float) (score * 1.0 / (max * 1.0)) * 100.0f;
            LogUtils.log.w(LOG_TAG,"percentage : " + percentage);
        }

        int capacity = getCapacity(team_id);
        // Integer halving drops any remainder; for example, 10001 gives 5000.
        int halfCapacity = capacity/2;

        attendance = (int)( ( percentage / (float) 100.0) * halfCapacity) + halfCapacity;

        // A random amount from Utils.getRandomNumberBetween is added on top, and the total is not
        // capped at capacity.
        attendance += Utils.getRandomNumberBetween(1.0f,20.0f);

        LogUtils.log.w(LOG_TAG, "setting attendance : " + attendance);
        ContentValues newAttendance = new ContentValues();

        newAttendance.put("attendance",attendance);

        // Updates every row with this team_id, and nothing at all when the team has no stadium
        // row.
        db.update("stadiums",newAttendance,"team_id = ?",new String[] { String.valueOf(team_id) });






        return attendance;
    }

    /**
     * Reads the current capacity first and writes capacity + seats; with no row, getCapacity
     * returns 0 and the update matches nothing.
     */
    private void upgradeStadium(long team_id,int seats) {

        int capacity = getCapacity(team_id);
        String sql = "update stadiums set capacity = ? where team_id = ?";

        SQLiteStatement stmt_update_capacity = db.compileStatement(sql);
        stmt_update_capacity.bindLong(1,(capacity + seats));
        stmt_update_capacity.bindLong(2,team_id);
        stmt_update_capacity.execute();
        stmt_update_capacity.clearBindings();
        stmt_update_capacity.close();


    }

    /**
     * The level argument is only logged. Each successful call adds exactly
     * Constants.SEATS_PER_LEVEL seats, and the only check is that the current level is below
     * Constants.MAX_LEVEL.
     */
    public boolean upgradeTo(int team_id, int level) {
        boolean succeeded = false;

        // check that we aren't exceeding our max stadium level
        int currentLevel = getStadiumLevel(team_id);
        if (currentLevel >= Constants.MAX_LEVEL) {
            succeeded = false;
        } else {
            LogUtils.log.w(LOG_TAG,"Upgrading team " + team_id + "'s stadium to level " + level);
            upgradeStadium(team_id,Constants.SEATS_PER_LEVEL);
            succeeded = true;
        }

        return succeeded;
    }

    /**
     * Integer division rounds down, so a capacity between two multiples of SEATS_PER_LEVEL counts
     * as the lower level; a team with no row is level 0.
     */
    public int getStadiumLevel(long team_id) {

        int current = getCapacity(team_id);

        int level = current / Constants.SEATS_PER_LEVEL;

        return level;
    }




}
