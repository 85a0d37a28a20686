/*
 * Stores one season's points and goal difference in the user_points table, together with a synced
 * flag held as 1 or 0. create and update write the same four columns through ContentValues, and
 * update and delete match on id. getUnsyncedPoints reads every row with synced = 0 from the
 * database of DatabaseManager.current(). It builds a model only for rows whose season is positive.
 */
package com.zenritro.android.db.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;

import java.util.ArrayList;
import java.util.List;

public class UserPointModel extends Model {

    static final String TABLE = "user_points";

    public long id;

    public int season;
    public int points;

    public int goalDifference;

    public boolean synced;

    @Override
    public long create() {

        ContentValues values = new ContentValues();
        values.put("season", season);
        values.put("points", points);
        values.put("goal_difference", goalDifference);
        // Written as 1 or 0. getUnsyncedPoints reads back any value above 0 as true.
        values.put("synced", synced ? 1 : 0);

        id = db.insert(TABLE, null, values);
        return id;
    }

    @Override
    public void update() throws NotImplementedException {

        ContentValues values = new ContentValues();
        values.put("season", season);
        values.put("points", points);
        values.put("goal_difference", goalDifference);
        values.put("synced", synced ? 1 : 0);

        db.update(TABLE, values, "id = ?", new String[] { String.valueOf(id) });
    }

    @Override
    public void delete() throws NotImplementedException {
        db.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
    }

    public static List<UserPointModel> getUnsyncedPoints() throws SQLiteException {
        SQLiteDatabase db = DatabaseManager.current().getDb();
        Cursor cursor = db.rawQuery("select * from " + TABLE +
                                        " where synced = 0", null);
        // Rows are filtered while they are read. For example, unsynced rows with seasons 0, 2 and
        // 5 produce a list of two models.
        List<UserPointModel> models = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                UserPointModel pointModel = new UserPointModel();
                // Season is read before the other columns so that a rejected row costs no further
                // reads.
                pointModel.season = cursor.getInt(cursor.getColumnIndex("season"));

                // Rows without a valid season are skipped.
                if (pointModel.season > 0) {
                    pointModel.id = cursor.getLong(cursor.getColumnIndex("id"));

                    pointModel.points = cursor.getInt(cursor.getColumnIndex("points"));
                    pointModel.goalDifference = cursor.getInt(cursor.getColumnIndex("goal_difference"));
                    pointModel.synced = cursor.getInt(cursor.getColumnIndex("synced")) > 0;
                    models.add(pointModel);
                }

            } while (cursor.moveToNext());
        }
        // Closed once every row has been copied into a model, including when the query matched
        // nothing.
        cursor.close();

        return models;
    }
}
