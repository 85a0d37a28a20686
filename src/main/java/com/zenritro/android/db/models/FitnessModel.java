/*
 * Stores one fitness value per player in the fitness table and adjusts it in bulk between matches.
 * Instances insert, update and delete their own row by id through the inherited db handle. The
 * static methods work on the whole table: they reset everyone to 100, raise everyone by one random
 * amount capped at 100, or lower selected players by a random amount drawn per player and floored
 * at 0.
 */
package com.zenritro.android.db.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.Utils;

import java.util.List;

public class FitnessModel extends Model {
	final static String TABLE = "fitness";

	public long id;
	public long playerId;
	public int fitness;

	@Override
	public long create() {
		ContentValues values = new ContentValues();
		values.put("player_id", playerId);
		values.put("fitness", fitness);
		// insert returns the new row id, which is kept so that later update and delete calls
		// target this row.
		id = db.insert(TABLE, null, values);
		return id;
	}

	@Override
	public void update() throws NotImplementedException {
		ContentValues values = new ContentValues();
		values.put("player_id", playerId);
		values.put("fitness", fitness);
		db.update(TABLE, values, "id = ?", new String[] { String.valueOf(id) });
	}

	@Override
	public void delete() throws NotImplementedException {
		db.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Returns null when the player has no fitness row, and reads only the first matching row.
	 */
	public static FitnessModel getFitness(long playerId) {
		SQLiteDatabase db = DatabaseManager.current().getDb();
		FitnessModel fitness = null;
		Cursor cursor = db.rawQuery("select * from fitness where player_id = ?", new String[] { String.valueOf(playerId) });
		if (cursor.moveToFirst()) {
			fitness = new FitnessModel();
			fitness.id = cursor.getLong(cursor.getColumnIndex("id"));
			fitness.playerId = cursor.getLong(cursor.getColumnIndex("player_id"));
			fitness.fitness = cursor.getInt(cursor.getColumnIndex("fitness"));
		}
		cursor.close();
		return fitness;
	}

	public static void restoreFullFitnessForAll() {
		SQLiteDatabase db = DatabaseManager.current().getDb();
		db.execSQL("update fitness set fitness = 100");
	}

	public static void increaseFitnessForAll() {
		SQLiteDatabase db = DatabaseManager.current().getDb();
		// One random increase is drawn per call and applied to every row alike.
		int increase = Utils.getRandomNumberBetween(Constants.Fitness.min_increase, Constants.Fitness.max_increase);
		db.execSQL("update fitness set fitness = fitness + " + increase);
		// Caps the values after the increase, so 95 plus 8 is stored as 100.
		db.execSQL("update fitness set fitness = 100 where fitness > 100");
	}

	public static void reduceFitnessforPlayers(List<Long> playerIds) {
		SQLiteDatabase db = DatabaseManager.current().getDb();
		// Builds the comma-separated id list for the IN clause, so [4, 7, 9] becomes "4,7,9".
		String players = "";
		for (Long playerId : playerIds) {
			if (players.length() == 0) {
				players = String.valueOf(playerId);
			} else {
				players += "," + playerId;
			}
		}
		String sql = "select fitness.id id, fitness.fitness fit, players.picked_for_position position from fitness inner join players on fitness.player_id=players.id where fitness.player_id in ("
				+ players + ") ";

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				long fitnessId = cursor.getLong(cursor.getColumnIndex("id"));
				int fitness = cursor.getInt(cursor.getColumnIndex("fit"));
				int decrement = 0;
				int position = cursor.getInt(cursor.getColumnIndex("position"));
				// Players picked at position 1 draw their reduction from the goalkeeper range, and
				// everyone else draws from the outfield range.
				if (position == 1) {
					decrement = Utils.getRandomNumberBetween(Constants.Fitness.GoalKeeper.min_reduction, Constants.Fitness.GoalKeeper.max_reduction);
				} else {
					decrement = Utils.getRandomNumberBetween(Constants.Fitness.Outfield.min_reduction, Constants.Fitness.Outfield.max_reduction);
				}

				ContentValues values = new ContentValues();
				// The stored value can drop below zero here; the statement after the loop floors
				// it.
				values.put("fitness", fitness - decrement);
				db.update("fitness", values, "id = ?", new String[] { String.valueOf(fitnessId) });

			} while (cursor.moveToNext());
		}

		cursor.close();
		// Floors negative results at zero once every per-player reduction has been written.
		db.execSQL("update fitness set fitness = 00 where fitness < 0");
	}

}
