/*
 * Persists news items per player in player_news, pages through them newest first and sets their
 * read flag. The read flag is kept as text: createNews writes String.valueOf of the boolean,
 * markAsRead writes the literal 'true', and getNews turns it back with Boolean.parseBoolean. These
 * three must therefore agree on the "true" spelling.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.PlayerNewsModel;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;

public class PlayerNewsDbAdapter extends BaseDBAdapter {
    private static final String DATABASE_TABLE   = "player_news";
    public static String COLUMN_ID               = "id";
	public static String COLUMN_PLAYER_ID        = "player_id";
	public static String COLUMN_READ             = "read";
	public static String COLUMN_CONTENT          = "content";
	public static String COLUMN_SEASON           = "season";
	public static String COLUMN_MATCHDAY         = "matchday";
	
	public PlayerNewsDbAdapter(SQLiteDatabase _db) {    	
    	this.db = _db;
    	this.precompileStatements();
    	LogUtils.log.i(LOG_TAG, "initialized");
    }

	protected void precompileStatements(){
	}
	
	/**
	 * Removes every news row of the given player, read or not.
	 */
	public void delete(long playerId) {
		String sql = "delete from "+DATABASE_TABLE+" where "+COLUMN_PLAYER_ID+" = ?";

		SQLiteStatement stmt_delete = db.compileStatement(sql);
		stmt_delete.bindLong(1, playerId);
		stmt_delete.execute();
		stmt_delete.clearBindings();
	}
	
	/**
	 * Returns the new row id; the statement is closed here because it is compiled fresh on each
	 * call.
	 */
	public long createNews(PlayerNewsModel news) {
		
		String sql = "INSERT INTO "+DATABASE_TABLE+" ("+
    			COLUMN_PLAYER_ID+","+
    			COLUMN_READ+","+
				COLUMN_CONTENT+","+
    			COLUMN_SEASON+","+
				COLUMN_MATCHDAY+") VALUES (?,?,?,?,?)";
    	
    	SQLiteStatement stmt_create_news = db.compileStatement(sql);
    	
    	stmt_create_news.bindLong(1, news.playerId);
    	// Stored as the text "true" or "false", not as 0 or 1.
    	stmt_create_news.bindString(2, String.valueOf(news.read));
    	stmt_create_news.bindString(3, news.content);
    	stmt_create_news.bindLong(4, news.season);
    	stmt_create_news.bindLong(5, news.matchday);
    	
    	long id = stmt_create_news.executeInsert();
    	
    	stmt_create_news.clearBindings();
    	stmt_create_news.close();
    	
    	return id;
	}
	
	/**
	 * Rows come back newest first by id, and offset counts the rows skipped. Example: offset 20
	 * and limit 10 return the 21st to 30th newest items, and past the end the list is empty.
	 */
	public ArrayList<PlayerNewsModel> getNews(long playerId, int offset, int limit) {
		ArrayList<PlayerNewsModel> newsItems = new ArrayList<PlayerNewsModel>();

		String sql = "select * from " + DATABASE_TABLE + " where "+COLUMN_PLAYER_ID+" = ? ORDER BY id DESC limit ? offset ?";
		// Parameter order must follow the placeholders: player id, then limit, then offset, even
		// though the method takes offset first.
		String params[] = new String[] { String.valueOf(playerId), String.valueOf(limit), String.valueOf(offset) };
		Cursor results = db.rawQuery(sql, params);

		if (results.moveToFirst()) {
			do {
				PlayerNewsModel news = new PlayerNewsModel();
				news.id = results.getLong(results.getColumnIndex(COLUMN_ID));
				news.playerId = results.getLong(results.getColumnIndex(COLUMN_PLAYER_ID));
				// Boolean.parseBoolean yields true only for "true", ignoring case; null or any
				// other text reads as unread.
				news.read = Boolean.parseBoolean(results.getString(results.getColumnIndex(COLUMN_READ)));
				news.content = results.getString(results.getColumnIndex(COLUMN_CONTENT));
				news.season = results.getInt(results.getColumnIndex(COLUMN_SEASON));
				news.matchday = results.getInt(results.getColumnIndex(COLUMN_MATCHDAY));

				newsItems.add(news);
			} while (results.moveToNext());
		}

		results.close();

		return newsItems;
	}
	
	/**
	 * Matches by news row id, not player id, and sets only the read column.
	 */
	public void markAsRead(long id) {
		String sql = "update "+DATABASE_TABLE+" set "+COLUMN_READ+" = 'true' where "+COLUMN_ID+" = ?";
		
		SQLiteStatement stmt_mark_as_read = db.compileStatement(sql);
		stmt_mark_as_read.bindLong(1, id);
		stmt_mark_as_read.execute();
		stmt_mark_as_read.clearBindings();
		stmt_mark_as_read.close();
	}
}
