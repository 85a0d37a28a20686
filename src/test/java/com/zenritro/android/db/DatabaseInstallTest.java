/*
 * Tests DatabaseManager's first open, which installs the bundled league and upgrades it to version
 * 17, along with the helpers beneath it. Each test opens its own manager or helper and closes it
 * when done. Steps, a BaseSQLiteOpenHelper whose step 2 fails on demand, checks that a failed
 * schema step fails the open and leaves the file as it was. The last test checks
 * DatabaseUtils.dropColumn inside a transaction its caller owns.
 */
package com.zenritro.android.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The bundled database is installed once and upgraded from version 1 to 17. */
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
		// A setting written through the first manager must be read by the second, showing that the
		// second open kept the installed file.
		first.settingsDBAdapter.putSetting("installTest", "kept");
		first.close();
		DatabaseManager second = new DatabaseManager(context);
		assertEquals("kept", second.settingsDBAdapter.getSetting("installTest"));
		assertEquals(17, second.getDatabaseVersion());
		second.close();
	}

	@Test
	public void aCopyCutShortIsRemovedAndTheNextStartInstallsAgain() {
		Context app = RuntimeEnvironment.getApplication();
		// A first start: the app's own start installed the database already.
		DatabaseManager.current().close();
		// With the file gone, the helper below starts a fresh install.
		app.deleteDatabase("soccer_story.db");
		// The file is made where the app keeps it, but its bytes go to a full disk.
		Context fullDisk = new ContextWrapper(app) {
			@Override
			public File getDatabasePath(String name) {
				// Only getPath is overridden, so whatever opens the file by that path writes to
				// /dev/full, where every write fails for lack of space.
				return new File(super.getDatabasePath(name).getPath()) {
					@Override
					public String getPath() {
						return "/dev/full";
					}
				};
			}
		};
		try {
			new ZenriTroSQLiteOpenHelper(fullDisk, "soccer_story.db", null, 17);
			fail("a failed install went on");
		} catch (SQLiteException expected) {
		}
		// The failed copy surfaces as SQLiteException and no partial file is left at the real
		// path, so the next DatabaseManager installs the whole league.
		assertFalse(app.getDatabasePath("soccer_story.db").exists());
		DatabaseManager manager = new DatabaseManager(app);
		assertEquals(60, manager.teamsAdapter.getAllTeams().size());
		manager.close();
	}

	/** A schema step that fails or throws, on create or on upgrade, fails the open and keeps nothing of it. */
	@Test
	public void aFailedSchemaStepFailsTheOpenAndIsRolledBack() {
		Context context = RuntimeEnvironment.getApplication();
		for (String failure : new String[] { "false", "throws" }) {
			// For each failure kind, opening a new file at version 2 must fail and keep nothing
			// (version 0, no t1); a file first opened at version 1 and then at 2 keeps t1 and
			// version 1.
			assertOpenFails(new Steps(context, "created" + failure, 2, failure));
			assertSchema(context, "created" + failure, 0, false);
			new Steps(context, "upgraded" + failure, 1, failure).getWritableDatabase().close();
			assertOpenFails(new Steps(context, "upgraded" + failure, 2, failure));
			assertSchema(context, "upgraded" + failure, 1, true);
		}
	}

	/** Step n makes table t&lt;n&gt;; step 2 then returns false or throws on a table that exists. */
	private static class Steps extends BaseSQLiteOpenHelper {
		/**
		 * "false" makes step 2 just return false; "throws" also creates t1 again, which fails
		 * because t1 exists by then.
		 */
		private final String failure;

		Steps(Context context, String name, int version, String failure) {
			super(context, name, null, version);
			this.failure = failure;
		}

		@Override
		protected boolean executeUpgradeFor(SQLiteDatabase db, int version) {
			db.execSQL("create table t" + version + " (id integer)");
			if (version == 2 && failure.equals("throws"))
				db.execSQL("create table t1 (id integer)");
			// Only step 1 reports success; step 2 creates t2 before failing, so finding no t2
			// afterwards shows its work was rolled back.
			return version == 1;
		}
	}

	/**
	 * getWritableDatabase runs the create or upgrade steps, so a failed step must surface here as
	 * SQLiteException.
	 */
	private static void assertOpenFails(BaseSQLiteOpenHelper helper) {
		try {
			helper.getWritableDatabase();
			fail("opened after a failed step");
		} catch (SQLiteException expected) {
		}
	}

	private static void assertSchema(Context context, String name, int version, boolean step1) {
		// Opened read-only and outside the helper, so the check runs no step again.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		assertEquals(version, db.getVersion());
		assertEquals(step1, DatabaseUtils.tableExists(db, "t1"));
		assertFalse(DatabaseUtils.tableExists(db, "t2"));
		db.close();
	}

	@Test
	public void dropColumnKeepsRowsAndOtherColumnsWithinTheCallersTransaction() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table t (id integer primary key autoincrement, a text, b integer, c text)");
		db.execSQL("insert into t (a, b, c) values ('x', 1, 'p'), ('y', 2, 'q')");
		db.beginTransaction();
		// The new schema leaves out b; the call runs inside the transaction begun above.
		DatabaseUtils.dropColumn(db, "create table t (id integer primary key autoincrement, a text, c text)", "t",
				new String[] { "b" });
		assertArrayEquals(new String[] { "1x p", "2y q" }, rows(db, "select id || a || ' ' || c from t order by id"));
		// Rolled back by the caller, the table is as it was.
		db.endTransaction();
		// After the rollback, b is back with its values and no t_old table is left.
		assertArrayEquals(new String[] { "1", "2" }, rows(db, "select b from t order by id"));
		assertTrue(DatabaseUtils.tableExists(db, "t") && !DatabaseUtils.tableExists(db, "t_old"));
		db.close();
	}

	private static String[] rows(SQLiteDatabase db, String query) {
		Cursor cursor = db.rawQuery(query, null);
		// getCount sizes the array and each row goes to its cursor position, keeping query order.
		String[] rows = new String[cursor.getCount()];
		while (cursor.moveToNext())
			rows[cursor.getPosition()] = cursor.getString(0);
		cursor.close();
		return rows;
	}
}
