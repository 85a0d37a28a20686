package com.zenritro.android.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** J1: the bundled database is installed once and upgraded from version 1 to 17. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInstallTest {

	@Test
	public void firstStartInstallsTheLeagueAndUpgradesItTo17() {
		DatabaseManager manager = new DatabaseManager(RuntimeEnvironment.getApplication());
		assertEquals(17, manager.getDatabaseVersion());
		assertEquals(60, manager.teamsAdapter.getAllTeams().size());
		assertEquals("", manager.teamsAdapter.getTeam(1).name);
		assertEquals("4-4-2", manager.teamsAdapter.getTeam(60).formation);
		assertEquals(20, manager.historyDBAdapter.getTable(0, 3).size());
		assertEquals(12, manager.sponsorsDBAdapter.getAllSponsors().size());
		assertEquals("0", manager.settingsDBAdapter.getSetting("matchDay"));
		// Players are read joined to their fitness rows; skills now live in players on 0-100.
		ArrayList<PlayerModel> squad = manager.playersAdapter.getPlayers(1, true);
		assertEquals(17, squad.size());
		assertEquals(1, squad.get(0).position);
		assertTrue(squad.get(0).handling >= 30 && squad.get(0).rating > 0);
		manager.close();
	}

	@Test
	public void secondStartKeepsTheInstalledDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseManager first = new DatabaseManager(context);
		first.settingsDBAdapter.putSetting("installTest", "kept");
		first.close();
		DatabaseManager second = new DatabaseManager(context);
		assertEquals("kept", second.settingsDBAdapter.getSetting("installTest"));
		assertEquals(17, second.getDatabaseVersion());
		second.close();
	}

	@Test
	public void dropColumnKeepsRowsAndOtherColumnsWithinTheCallersTransaction() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table t (id integer primary key autoincrement, a text, b integer, c text)");
		db.execSQL("insert into t (a, b, c) values ('x', 1, 'p'), ('y', 2, 'q')");
		db.beginTransaction();
		DatabaseUtils.dropColumn(db, "create table t (id integer primary key autoincrement, a text, c text)", "t",
				new String[] { "b" });
		assertArrayEquals(new String[] { "1x p", "2y q" }, rows(db, "select id || a || ' ' || c from t order by id"));
		// Rolled back by the caller, the table is as it was.
		db.endTransaction();
		assertArrayEquals(new String[] { "1", "2" }, rows(db, "select b from t order by id"));
		assertTrue(DatabaseUtils.tableExists(db, "t") && !DatabaseUtils.tableExists(db, "t_old"));
		db.close();
	}

	private static String[] rows(SQLiteDatabase db, String query) {
		Cursor cursor = db.rawQuery(query, null);
		String[] rows = new String[cursor.getCount()];
		while (cursor.moveToNext())
			rows[cursor.getPosition()] = cursor.getString(0);
		cursor.close();
		return rows;
	}
}
