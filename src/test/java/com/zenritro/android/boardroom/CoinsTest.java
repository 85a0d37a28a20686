/*
 * Drives the Boardroom's coin controls against the Tapjoy balance: open() starts the activity,
 * earn() credits coins, refresh() makes the screen read them and coins() returns the shown count.
 * Each click finishes later, so it is followed by Host.idleUntil waiting for a visible sign that
 * the work ended, such as a button enabled again or a dialog gone.
 */
package com.zenritro.android.boardroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;
import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.dialogs.RedeemCoinsDialogFragment;
import com.zenritro.android.utils.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Tapjoy coins on the Boardroom (refresh, claim, redeem, more coins). */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	private ActivityController<Boardroom> controller;

	private Boardroom board;

	@Before
	public void freshBalance() {
		// A fresh Tapjoy balance of 0 (the stand-in's instance outlives a test).
		TapjoyConnect.requestTapjoyConnect(RuntimeEnvironment.getApplication(), "", "");
	}

	private void open() {
		Host.serve();
		controller = Robolectric.buildActivity(Boardroom.class).setup();
		board = controller.get();
		Host.idleUntil(() -> true, 0);
	}

	private String coins() {
		return ((TextView) board.findViewById(R.id.txtCoins)).getText().toString();
	}

	/** Coins earned elsewhere (an offer) reach the balance that Refresh reads. */
	private void earn(int coins) {
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(coins, board);
	}

	private void refresh() {
		View button = board.findViewById(R.id.btnRefreshCoins);
		button.performClick();
		// The Refresh button being enabled again within 2000 ms is taken as the sign that the
		// balance has been read.
		assertTrue(Host.idleUntil(button::isEnabled, 2000));
	}

	@Test
	public void refreshShowsTheBalance() {
		open();
		earn(1250);
		refresh();
		// The 1250 coins earned show as "1,250", grouped by thousands, and a nonzero balance
		// enables Redeem.
		assertEquals("1,250", coins());
		assertTrue(board.findViewById(R.id.btnRedeemCoins).isEnabled());
	}

	@Test
	public void coinsWonInAMatchAreAddedToTheBalance() {
		// What a played match leaves for the Boardroom to claim.
		SettingsStore.current().setUnclaimedCoins(4);
		// Set before open(), because the claim panel is checked as soon as the Boardroom starts.
		open();
		View panel = board.findViewById(R.id.layoutClaimCoins);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("4", ((TextView) board.findViewById(R.id.txtCoinsUnclaimed)).getText().toString());

		board.findViewById(R.id.btnAddCoins).performClick();
		// Once the panel is gone, the four coins are the balance and the stored unclaimed count is
		// back to 0.
		assertTrue(Host.idleUntil(() -> panel.getVisibility() == View.GONE, 2000));
		assertEquals("The coins have been added!", ShadowToast.getTextOfLatestToast());
		assertEquals("4", coins());
		assertEquals(0, SettingsStore.current().getUnclaimedCoins());
	}

	@Test
	public void redeemPaysTenThousandACoinIntoTheClubAccount() {
		open();
		View redeem = board.findViewById(R.id.btnRedeemCoins);
		assertFalse(redeem.isEnabled());
		earn(3);
		refresh();
		long before = new AccountModel(1).getBalance();

		redeem.performClick();
		// Lets the click's queued work run so the dialog fragment can be found by its tag.
		Host.idleUntil(() -> true, 0);
		RedeemCoinsDialogFragment fragment = (RedeemCoinsDialogFragment) board.getSupportFragmentManager()
				.findFragmentByTag("RedeemCoinsDialogFragment");
		Dialog dialog = fragment.getDialog();
		EditText amount = dialog.findViewById(R.id.editTextCoins);
		amount.setText("5");
		dialog.findViewById(R.id.btnOk).performClick();
		// 5 is more than the 3 coins held, so OK is refused with a toast and the same dialog stays
		// open for another try.
		assertEquals("Please enter a number less than or equal to 3", ShadowToast.getTextOfLatestToast());

		amount.setText("2");
		dialog.findViewById(R.id.btnOk).performClick();
		assertTrue(Host.idleUntil(() -> !dialog.isShowing(), 2000));
		// Each coin pays 10,000 into account 1: 2 coins add 20,000 and leave 3 − 2 = 1 shown.
		assertEquals(before + 20000, new AccountModel(1).getBalance());
		assertEquals("1", coins());
	}

	/** A restart (rotation) keeps the open dialog's balance, and a spend sent before it pays in. */
	@Test
	public void redeemGoesOnThroughARestart() {
		open();
		earn(3);
		refresh();
		long before = new AccountModel(1).getBalance();
		board.findViewById(R.id.btnRedeemCoins).performClick();
		Host.idleUntil(() -> true, 0);
		// recreate() builds a new Boardroom as a rotation would, so the fragment is looked up
		// again in the new activity's manager.
		board = controller.recreate().get();
		Host.idleUntil(() -> true, 0);
		Dialog dialog = ((RedeemCoinsDialogFragment) board.getSupportFragmentManager()
				.findFragmentByTag("RedeemCoinsDialogFragment")).getDialog();
		((EditText) dialog.findViewById(R.id.editTextCoins)).setText("3");
		dialog.findViewById(R.id.btnOk).performClick();
		// The activity is recreated right after OK, before the spend completes, so the wait is on
		// the database, where 3 coins must still add 30,000.
		board = controller.recreate().get();
		assertTrue(Host.idleUntil(() -> new AccountModel(1).getBalance() == before + 30000, 2000));
	}

	@Test
	public void moreCoinsSaysWhenNoOffersCanBeShown() {
		open();
		View more = board.findViewById(R.id.btnMoreCoins);
		more.performClick();
		// With no offers to show, More coins is enabled again and a toast says so.
		assertTrue(Host.idleUntil(more::isEnabled, 2000));
		assertEquals("Could not show offers.", ShadowToast.getTextOfLatestToast());
	}
}
