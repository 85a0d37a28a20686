/*
 * Stores news items for a team in the team_news table using SQLite calls in the model itself, with
 * no adapter. create, update and delete work on this instance's id through the db handle inherited
 * from Model, while getNews reads one page of a team's items, newest first, through the
 * DatabaseManager connection.
 */
package com.zenritro.android.db.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;

import java.util.ArrayList;

public class TeamNewsModel extends Model {

    private static String DATABASE_TABLE = "team_news";
    private static String COLUMN_ID = "id";
    private static String COLUMN_TEAM_ID = "team_id";
    private static String COLUMN_READ = "read";
    private static String COLUMN_TITLE = "title";
    private static String COLUMN_CONTENT = "content";
    private static String COLUMN_SEASON = "season";
    private static String COLUMN_MATCHDAY = "matchday";

    public long id;
    public long teamId;
    public boolean read;
    public String title;
    public String content;
    public int season;
    public int matchday;

    @Override
    public long create() {
        ContentValues vals = new ContentValues();

        vals.put(COLUMN_TEAM_ID, teamId);
        // The read flag is stored as the text "true" or "false"; getNews turns it back with
        // Boolean.parseBoolean, so any other stored value reads as false.
        vals.put(COLUMN_READ, String.valueOf(read));
        vals.put(COLUMN_TITLE, title);
        vals.put(COLUMN_CONTENT, content);
        vals.put(COLUMN_SEASON, season);
        vals.put(COLUMN_MATCHDAY, matchday);

        // SQLiteDatabase.insert returns -1 on failure, and that value becomes the id.
        this.id = this.db.insert(
                DATABASE_TABLE,
                null,
                vals
        );

        return this.id;
    }

    @Override
    public void update() throws NotImplementedException {
        ContentValues vals = new ContentValues();

        vals.put(COLUMN_TEAM_ID, teamId);
        vals.put(COLUMN_READ, String.valueOf(read));
        vals.put(COLUMN_TITLE, title);
        vals.put(COLUMN_CONTENT, content);
        vals.put(COLUMN_SEASON, season);
        vals.put(COLUMN_MATCHDAY, matchday);

        // Every column is rewritten from the fields, so a field left unset overwrites the stored
        // value; the row is matched by id only.
        this.db.update(
                DATABASE_TABLE,
                vals,
                COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)}
        );
    }

    @Override
    public void delete() throws NotImplementedException {
        // Removes only the row matching this instance's id.
        this.db.delete(
                DATABASE_TABLE,
                COLUMN_ID + " = ?",
                new String[]{String.valueOf(this.id)}
        );
    }

    public static ArrayList<TeamNewsModel> getNews(long teamId, int offset, int limit) {
        SQLiteDatabase db = DatabaseManager.current().getDb();

        ArrayList<TeamNewsModel> newsCollection = new ArrayList<TeamNewsModel>();

        // Rows are ordered by id descending so the newest come first; with offset 20 and limit 10
        // the call returns the 21st to 30th newest items.
        String sql = "select * from " + TeamNewsModel.DATABASE_TABLE + " where " + COLUMN_TEAM_ID + " = ? ORDER BY id DESC limit ? offset ?";

        Cursor results = db.rawQuery(sql, new String[]{String.valueOf(teamId), String.valueOf(limit), String.valueOf(offset)});

        // moveToFirst is false for an empty result, so a team with no news gets an empty list
        // rather than null.
        if (results.moveToFirst()) {
            do {
                TeamNewsModel news = new TeamNewsModel();

                news.id = results.getLong(results.getColumnIndex(COLUMN_ID));
                news.teamId = results.getLong(results.getColumnIndex(COLUMN_TEAM_ID));
                news.read = Boolean.parseBoolean(results.getString(results.getColumnIndex(COLUMN_READ)));
                news.title = results.getString(results.getColumnIndex(COLUMN_TITLE));
                news.content = results.getString(results.getColumnIndex(COLUMN_CONTENT));
                news.season = results.getInt(results.getColumnIndex(COLUMN_SEASON));
                news.matchday = results.getInt(results.getColumnIndex(COLUMN_MATCHDAY));

                newsCollection.add(news);

            } while (results.moveToNext());
        }

        results.close();

        return newsCollection;
    }
}
