/*
 * Exercises the Negotiation screen, which is opened with only a player id extra. A bid on a
 * transfer-listed player of team 2 is chosen from the amount list and adjusted with plus and
 * minus. It is then offered, answered once the match day moves on, and finalized, which moves the
 * player to team 1 and takes the bid from the balance. The other two tests check the amount list
 * when funds are just over 100,000, and that an offer for a released player signs him at once.
 * Every test starts from the club built in setUp.
 */
package com.zenritro.android.market;

import com.zenritro.android.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.activities.Negotiation;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.objects.TransferManager;
import com.zenritro.android.objects.SimpleObject;
import com.zenritro.android.services.SeasonTest;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

/** Bidding for a player on the Negotiation screen, opened as Player Search opens it. */
@RunWith(RobolectricTestRunner.class)
public class NegotiationTest {

	@Before
	public void setUp() {
		Host.club("Testers", 1, 5);
	}

	/**
	 * The screen is built the way other screens open it, with the player id as the only extra, and
	 * run through setup so its views exist.
	 */
	private static ActivityController<Negotiation> open(PlayerModel player) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Negotiation.class);
		intent.putExtra(Negotiation.PLAYER_ID, player.id);
		return Robolectric.buildActivity(Negotiation.class, intent).setup();
	}

	private static String text(Negotiation screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void bidIsAnsweredThenFinalized() {
		// Clubs sell a listed player for his value; the market of the day lists the surplus.
		Host.surplusKeeper();
		// Team 2's transfer list is reviewed first so the filter below finds a listed player;
		// get() throws if none is listed.
		new TransferManager(2).reviewTransferList();
		PlayerModel player = PlayerModel.getPlayers(2, false).stream().filter(p -> p.transferListed).findFirst().get();
		ActivityController<Negotiation> controller = open(player);
		Negotiation screen = controller.get();
		assertEquals(player.firstName + " " + player.lastName, text(screen, R.id.txtPlayerName));
		assertEquals(Utils.humanFriendlyCashString(player.value), text(screen, R.id.txtValue));
		assertEquals("click to select amount", text(screen, R.id.btnAmount));

		// The picker: Loan, 0, then steps from 100,000 up to the funds; the first at the value.
		screen.findViewById(R.id.btnAmount).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = picker.getListView();
		// Index 2 skips the first two entries, and the loop stops at the first amount at or above
		// the player's value. For example, if the entries went 100,000, 200,000, 300,000 and the
		// value were 250,000, pick would end at 4.
		int pick = 2;
		while (((SimpleObject) choices.getAdapter().getItem(pick)).id < player.value)
			pick++;
		SimpleObject amount = (SimpleObject) choices.getAdapter().getItem(pick);
		shadowOf(picker).clickOnItem(pick);
		assertEquals(amount.description, text(screen, R.id.btnAmount));
		// Plus raises the amount by 100,000 and minus brings it back, so the offer made next is
		// exactly the picked amount.
		screen.findViewById(R.id.btnPlus).performClick();
		assertEquals(Utils.humanFriendlyCashString(amount.id + 100000), text(screen, R.id.btnAmount));
		screen.findViewById(R.id.btnMinus).performClick();
		assertEquals(amount.description, text(screen, R.id.btnAmount));

		screen.findViewById(R.id.btnOffer).performClick();
		View pending = screen.findViewById(R.id.txtOfferPending);
		// The pending note appearing while the offer controls hide shows the bid was recorded.
		assertTrue(TransfersTest.idle(() -> pending.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, screen.findViewById(R.id.layoutOffer).getVisibility());

		// The club answers in the AI market of the next day; the screen shows it when it comes back.
		SettingsStore.current().setMatchDay(6);
		// Moving to match day 6 lets the bid be answered. The wait ends once the bid lookup
		// returns a processed bid, with 60000 as the limit given to idleUntil.
		assertTrue(Host.idleUntil(() -> SeasonTest.bid(player) != null && SeasonTest.bid(player).processed(), 60000));
		controller.pause().resume();
		TransfersTest.idle(() -> true);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnFinalize).getVisibility());
		assertEquals(View.GONE, pending.getVisibility());
		ListView history = screen.findViewById(R.id.listViewNegHistory);
		assertEquals("We are happy with your offer, you can now finalize the deal",
				((TextView) history.getChildAt(0).findViewById(R.id.txtDescription)).getText().toString());
		// The balance is read just before Finalize, so the drop can be matched exactly to the
		// picked amount.
		long balance = new AccountModel(1).getBalance();
		screen.findViewById(R.id.btnFinalize).performClick();
		assertTrue(TransfersTest.idle(screen::isFinishing));
		assertEquals(1, PlayerModel.getPlayer(player.id).teamId);
		// For example, a balance of 5,000,000 and a picked amount of 300,000 must leave 4,700,000.
		assertEquals(balance - amount.id, new AccountModel(1).getBalance());
	}

	/** Funds just above 100,000 make no step between amounts: the picker offers 100,000 alone. */
	@Test
	public void pickerOpensWithFundsJustAbove100000() {
		AccountModel account = new AccountModel(1);
		// Withdrawing all but 100,005 leaves funds of 100,005. The list then holds its two fixed
		// entries plus 100,000 alone, three in all.
		account.withdraw(account.availableFunds() - 100005, "Test", false, 1);
		Negotiation screen = open(PlayerModel.getPlayers(2, false).get(0)).get();
		screen.findViewById(R.id.btnAmount).performClick();
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(3, choices.getAdapter().getCount());
		assertEquals(100000, ((SimpleObject) choices.getAdapter().getItem(2)).id);
	}

	@Test
	public void freeAgentSignsAtOnce() {
		PlayerModel player = PlayerModel.getPlayers(3, false).get(0);
		// The released player needs no amount: Offer alone must finish the screen with him on team
		// 1.
		player.freeReleasePlayer();
		Negotiation screen = open(player).get();
		screen.findViewById(R.id.btnOffer).performClick();
		assertTrue(TransfersTest.idle(screen::isFinishing));
		assertEquals(1, PlayerModel.getPlayer(player.id).teamId);
	}
}
