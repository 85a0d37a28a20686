/*
 * Stores each team's current and previous league position in the ranks table and exposes lookups
 * by team and for all club rankings. Writes are guarded: a row needs a team id, create() inserts
 * at most once per instance, and update() only runs after an id is known.
 */
package com.zenritro.android.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.adapters.RanksDBAdapter;
import com.zenritro.android.exceptions.NotImplementedException;
import com.zenritro.android.utils.Constants;

import java.util.ArrayList;

public class RanksModel extends Model {

  public static String TABLE_NAME = "ranks";

  public long id;
  public int teamId;
  public int currentPosition;
  public int previousPosition;

  @Override
  public long create() {
    // An id already set means the row exists, so repeated calls return it without inserting a
    // duplicate.
    if (teamId != 0 && id == 0) {
      id = DatabaseManager.current().ranksDBAdapter.insert(this);
    }

    return id;
  }

  @Override
  public void update() {
    if (id != 0 && teamId != 0)
      DatabaseManager.current().ranksDBAdapter.update(this);
  }

  @Override
  public void delete() throws NotImplementedException {
    throw new NotImplementedException();
  }

  public static RanksDBAdapter.Rank getRankingByTeamId(long teamId) {
    return DatabaseManager.current().ranksDBAdapter.getRankByTeamId(teamId);
  }

  public static ArrayList<RanksDBAdapter.Rank> getClubRankings() {
    return DatabaseManager.current().ranksDBAdapter.getClubRankings();
  }

  public static int ranksCount() {
    SQLiteDatabase db = DatabaseManager.current().getDb();

    // Counts rows by loading them all into a cursor; the count is also set as a Crashlytics key so
    // crash reports show how many ranks existed.
    Cursor cur = db.rawQuery("select * from " + TABLE_NAME, null);

    int count = cur.getCount();

    cur.close();

    Crashlytics.setInt(Constants.CrashlyticsKeys.RANKSCOUNT, count);

    return count;
  }
}
