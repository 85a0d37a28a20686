/*
 * Stores one row of the transfer_history table per player transfer, with each column held in a
 * public field. create and update write the same eleven columns through ContentValues, and delete
 * removes the row by id. process turns the current cursor row into a new model. The three static
 * finders run a query on the database from DatabaseManager.current() and collect each row through
 * process: by buying team and season, by selling team and season, and unconfirmed rows. The
 * confirmed flag is stored as an int, and setConfirmed writes it as 0 or 1.
 */
package com.zenritro.android.db.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;

import java.util.ArrayList;

public class TransferHistoryModel extends Model {

    /**
     * Every query and write in this class targets this table.
     */
    static String TABLE_NAME = "transfer_history";

    public static String COLUMN_ID = "id";
    public static String COLUMN_BIDDER_TEAM_ID = "bidder_team_id";
    public static String COLUMN_SELLER_TEAM_ID = "seller_team_id";
    public static String COLUMN_PLAYER_ID = "player_id";
    public static String COLUMN_AGE = "age";
    public static String COLUMN_FIRST_NAME = "first_name";
    public static String COLUMN_LAST_NAME = "last_name";
    public static String COLUMN_POSITION = "position";
    public static String COLUMN_AMOUNT = "amount";
    public static String COLUMN_SEASON = "season";
    public static String COLUMN_WEEK = "week";
    public static String COLUMN_CONFIRMED = "confirmed";

    public long id;
    public int bidderTeamId;
    public int sellerTeamId;
    public long playerId;
    public int age;
    public String firstName;
    public String lastName;
    public String position;
    public int amount;
    public int season;
    public int week;
    /**
     * Kept as an int because the column is numeric. getConfirmed treats only 1 as true, so any
     * other value passed to createTransferHistoryRecord reads as unconfirmed.
     */
    private int confirmed = 0;

    @Override
    public long create() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_BIDDER_TEAM_ID, bidderTeamId);
        values.put(COLUMN_SELLER_TEAM_ID, sellerTeamId);
        values.put(COLUMN_PLAYER_ID, playerId);
        values.put(COLUMN_FIRST_NAME, firstName);
        values.put(COLUMN_LAST_NAME, lastName);
        values.put(COLUMN_POSITION, position);
        values.put(COLUMN_AMOUNT, amount);
        values.put(COLUMN_SEASON, season);
        values.put(COLUMN_AGE, age);
        values.put(COLUMN_WEEK, week);
        values.put(COLUMN_CONFIRMED, confirmed);
        
        // Android's insert returns the new row id, or -1 on failure. The result is stored in id so
        // that later update and delete calls target this row.
        id = db.insert(TABLE_NAME, null, values);
        return id;
    }

    @Override
    public void update() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_BIDDER_TEAM_ID, bidderTeamId);
        values.put(COLUMN_SELLER_TEAM_ID, sellerTeamId);
        values.put(COLUMN_PLAYER_ID, playerId);
        values.put(COLUMN_FIRST_NAME, firstName);
        values.put(COLUMN_LAST_NAME, lastName);
        values.put(COLUMN_POSITION, position);
        values.put(COLUMN_AMOUNT, amount);
        values.put(COLUMN_SEASON, season);
        values.put(COLUMN_AGE, age);
        values.put(COLUMN_WEEK, week);
        values.put(COLUMN_CONFIRMED, confirmed);

        // Matches on this.id, so id must first be set by create or by process. Otherwise the where
        // clause targets whatever row has the field's default value.
        db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public void delete() throws NotImplementedException {
        db.delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Looks up each column by name in the row the cursor currently points at. Callers must select
     * every listed column and must already have moved the cursor onto a row.
     */
    private static TransferHistoryModel process(Cursor results) {
        TransferHistoryModel historyModel = new TransferHistoryModel();
        historyModel.id = results.getLong(results.getColumnIndex(COLUMN_ID));
        historyModel.bidderTeamId = results.getInt(results.getColumnIndex(COLUMN_BIDDER_TEAM_ID));
        historyModel.sellerTeamId = results.getInt(results.getColumnIndex(COLUMN_SELLER_TEAM_ID));
        historyModel.playerId = results.getLong(results.getColumnIndex(COLUMN_PLAYER_ID));
        historyModel.age = results.getInt(results.getColumnIndex(COLUMN_AGE));
        historyModel.firstName = results.getString(results.getColumnIndex(COLUMN_FIRST_NAME));
        historyModel.lastName = results.getString(results.getColumnIndex(COLUMN_LAST_NAME));
        historyModel.position = results.getString(results.getColumnIndex(COLUMN_POSITION));
        historyModel.amount = results.getInt(results.getColumnIndex(COLUMN_AMOUNT));
        historyModel.season = results.getInt(results.getColumnIndex(COLUMN_SEASON));
        historyModel.week = results.getInt(results.getColumnIndex(COLUMN_WEEK));
        // Copied raw, so a stored value other than 0 or 1 survives a read and is written back by
        // update.
        historyModel.confirmed = results.getInt(results.getColumnIndex(COLUMN_CONFIRMED));

        return historyModel;
    }

    public static ArrayList<TransferHistoryModel> getBoughtPlayers(int season, int teamId) {

        ArrayList<TransferHistoryModel> historyModels = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.current().getDb();
        // Bought means the team appears as the bidder. For example, team 7 in season 3 binds the
        // strings "7" and "3" to the two placeholders.
        String sql = "select * from " + TABLE_NAME +
        " where " + COLUMN_BIDDER_TEAM_ID + " = ? and " + COLUMN_SEASON + " = ?";

        Cursor results = db.rawQuery(sql, new String[] {
                String.valueOf(teamId),
                String.valueOf(season)
        });
        // moveToFirst is false on an empty result, so the list comes back empty and process is
        // never called without a row.
        if (results.moveToFirst()) {
            do {
                TransferHistoryModel historyModel = process(results);
                historyModels.add(historyModel);
            } while (results.moveToNext());
        }
        // Closed only after every row has been copied into a model, because the models hold no
        // reference to the cursor.
        results.close();

        return historyModels;
    }

    // A player no longer present in the players table is treated as retired.
    public boolean retired() {
        // Uses the instance's inherited db handle, unlike the static finders. It only tests
        // whether a matching row exists, so the selected columns are never read.
        String sql = "select * from players where id = ?";

        boolean retired;

        Cursor results = db.rawQuery(sql, new String[] {String.valueOf(playerId)});
        if (results.moveToFirst()) {
            retired = false;
        } else {
            retired = true;
        }
        results.close();

        return retired;
    }

    /**
     * Only rows whose confirmed column is exactly 0 are returned. A row stored with any other
     * value besides 1 is neither pending here nor confirmed by getConfirmed.
     */
    public static ArrayList<TransferHistoryModel> getPendingRecords() {

        ArrayList<TransferHistoryModel> historyModels = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.current().getDb();
        String sql = "select * from " + TABLE_NAME +
                " where " + COLUMN_CONFIRMED + " = 0";

        Cursor results = db.rawQuery(sql, null);
        if (results.moveToFirst()) {
            do {
                TransferHistoryModel historyModel = process(results);
                historyModels.add(historyModel);
            } while (results.moveToNext());
        }
        results.close();

        return historyModels;
    }

    /**
     * Same as getBoughtPlayers but keyed on the seller column. One transfer therefore appears in
     * the buyer's bought list and in the seller's sold list for that season.
     */
    public static ArrayList<TransferHistoryModel> getSoldPlayers(int season, int teamId) {

        ArrayList<TransferHistoryModel> historyModels = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.current().getDb();
        String sql = "select * from " + TABLE_NAME +
                " where " + COLUMN_SELLER_TEAM_ID + " = ? and " + COLUMN_SEASON + " = ?";

        Cursor results = db.rawQuery(sql, new String[] {
                String.valueOf(teamId),
                String.valueOf(season)
        });
        if (results.moveToFirst()) {
            do {
                TransferHistoryModel historyModel = process(results);
                historyModels.add(historyModel);
            } while (results.moveToNext());
        }
        results.close();

        return historyModels;
    }

    /**
     * Builds a model from the arguments, inserts it and returns create's row id. bidderTeam
     * arrives as a long and is narrowed by an int cast, which keeps only the low 32 bits of values
     * outside the int range.
     */
    public static long createTransferHistoryRecord(long bidderTeam, int sellerTeam, long playerId,
    int age, String firstName, String lastName, String position, int amount, int season, int week, int confirmed) {
        TransferHistoryModel historyModel = new TransferHistoryModel();
        historyModel.bidderTeamId = (int) bidderTeam;
        historyModel.sellerTeamId = sellerTeam;
        historyModel.playerId = playerId;
        historyModel.firstName = firstName;
        historyModel.lastName = lastName;
        historyModel.position = position;
        historyModel.amount = amount;
        historyModel.age = age;
        historyModel.season = season;
        historyModel.week = week;
        historyModel.confirmed = confirmed;
        return historyModel.create();
    }

    public boolean getConfirmed() {
        return confirmed == 1;
    }
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed ? 1 : 0;
    }
}
