/*
 * Tests the first start through StartActivity: the EULA dialog, the bonus paid on agreeing, the
 * team-name form refusing a name already in use, and the new team's Boardroom. It also checks that
 * a second start goes straight to the Boardroom without paying again. A second test checks that
 * declining the EULA finishes the activity.
 */
package com.zenritro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first start, from the EULA to the Boardroom of the new team. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void newGameRefusesATakenNameThenOpensTheBoardroom() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The EULA dialog is already showing once setup returns, before the looper is turned.
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ZenriTro Football Manager v1.0", shadowOf(eula).getTitle().toString());
		// The balance is read before agreeing, so that the bonus can be checked as a difference.
		long balance = new AccountModel(1).getBalance();
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SettingsStore.current().getEulaAccepted("eula_"));

		View form = start.findViewById(R.id.layoutTeamName);
		// The form only appears after the app's background work, so the host serves the app and
		// turns the looper until it becomes visible.
		assertTrue(Host.idleUntil(() -> form.getVisibility() == View.VISIBLE, 10000));
		// Agreeing to the EULA pays 80,000,000; the long literal keeps the sum from overflowing an
		// int.
		assertEquals(balance + 80000000L, new AccountModel(1).getBalance());
		EditText name = start.findViewById(R.id.editTextName);
		// Team 2's name in capitals is still refused, so the check on names ignores case.
		name.setText(TeamModel.getTeam(2).name.toUpperCase());
		start.findViewById(R.id.btnSave).performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("That name is already taken!", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Counted before saving, so that the 80 players the academy adds can be checked as a
		// difference.
		int freeAgents = freeAgents();
		name.setText("fcBARCA");
		start.findViewById(R.id.btnSave).performClick();
		Boardroom boardroom = Host.next(start, 30000);
		// "fcBARCA" is stored with its first letter upper case and the rest lower case.
		assertEquals("Fcbarca", TeamModel.getTeam(1).name);
		assertEquals(freeAgents + 80, freeAgents());
		assertEquals("Fcbarca", ((TextView) boardroom.findViewById(R.id.txtTeamCode)).getText().toString());
		assertEquals(Utils.humanFriendlyCashString(balance + 80000000L),
				((TextView) boardroom.findViewById(R.id.txtTeamBudget)).getText().toString());
		assertEquals("Press next button to start >>",
				((TextView) boardroom.findViewById(R.id.txtProgressDescription)).getText().toString());

		// The next start skips the agreed EULA and the form, and pays no second bonus.
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		// With the EULA agreed and the team named, the new StartActivity opens the Boardroom
		// without showing the form.
		assertTrue(Host.next(again, 10000) instanceof Boardroom);
		assertEquals(balance + 80000000L, new AccountModel(1).getBalance());
	}

	@Test
	public void dontAgreeClosesTheApp() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
	}

	/** Free defenders and midfielders, whom the academy adds to. */
	private static int freeAgents() {
		// Positions 2 and 3 are defenders and midfielders, following the database's order of lines
		// from keeper (1) to forward (4). The try-with-resources block closes the cursor.
		try (Cursor cur = DatabaseManager.current().getDb()
				.rawQuery("select count(*) from players where team_id = 0 and position in (2, 3)", null)) {
			// A count(*) query always returns exactly one row, so moving to the first row cannot
			// fail.
			cur.moveToFirst();
			return cur.getInt(0);
		}
	}
}
