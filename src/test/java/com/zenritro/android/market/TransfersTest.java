package com.zenritro.android.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.activities.CreatePlayerActivity;
import com.zenritro.android.activities.Negotiation;
import com.zenritro.android.activities.Transfers;
import com.zenritro.android.adapters.OffersAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TransferHistoryModel;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.services.TransfersService;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

/** The Transfers screen, open only in a window: Transfer Center and Player Search. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

	/**
	 * Turns the main looper until the condition holds. Unlike Host.idleUntil it starts no service:
	 * the AI market would trade on the open window and change the lists under the test.
	 */
	static boolean idle(BooleanSupplier condition) {
		// The wait is capped at 5 seconds. false is returned on timeout, and callers assert on it.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			// Lets other threads move on between turns of the looper.
			Thread.yield();
		}
	}

	/**
	 * Writes the bid straight to the database, as if it had been made before the screen opens.
	 */
	private static void bid(PlayerModel player, int bidder, long amount) {
		TransferNegotiationModel bid = new TransferNegotiationModel();
		bid.playerId = player.id;
		bid.bidderTeamId = bidder;
		bid.amount = amount;
		bid.create();
	}

	/** The texts of the views with this id under the view, in order. */
	private static List<String> texts(View view, int id) {
		List<String> texts = new ArrayList<>();
		// Depth-first, the view before its children, so the list follows layout order.
		if (view.getId() == id && view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
		return texts;
	}

	private static void tap(View row, int id) {
		row.findViewById(id).performClick();
		// A condition that is already true turns the looper once, so the click's posted work runs.
		idle(() -> true);
	}

	private static PlayerModel striker(int teamId) {
		// Position 4 as in CreatePlayerTest. get(0) fails if the team has no such player.
		return PlayerModel.getPlayersForPosition(PlayerModel.getPlayers(teamId, false), 4).get(0);
	}

	private static String name(PlayerModel player) {
		return player.firstName + " " + player.lastName;
	}

	/**
	 * Taps the filter and waits for the list it shows (its progress bar hides once the list is
	 * there; until then the last list shows); answers the player names on it.
	 */
	private static List<String> search(Transfers transfers, int filter, int rows) {
		ListView results = transfers.findViewById(R.id.listViewPlayers);
		View progress = transfers.findViewById(R.id.progressBar2);
		transfers.findViewById(filter).performClick();
		// A hidden progress bar alone is not enough, since the last list shows until the new one
		// comes. The count must match, and rows must be laid out before texts are read.
		assertTrue(idle(() -> progress.getVisibility() == View.GONE && results.getCount() == rows && results.getChildCount() > 0));
		return texts(results, R.id.txtPlayerName);
	}

	@Test
	public void transferCenterAndPlayerSearch() {
		Host.club("Testers", 1, 5);
		List<PlayerModel> mine = PlayerModel.getPlayers(1, false);
		PlayerModel wanted = PlayerModel.getPlayers(2, false).get(0);
		String club2 = GameObj.current().getTeamName(2);
		// One bid by team 1 goes in the In list. Two bids, by teams 3 and 2, are for team 1's
		// players and go in the Out list.
		bid(wanted, 1, 1000000);
		bid(mine.get(0), 3, 2000000);
		bid(mine.get(1), 2, 3000000);
		PlayerModel listed = striker(4), free = striker(5), loan = striker(6);
		listed.transferListPlayer(true);
		free.freeReleasePlayer();
		loan.loanListPlayer(true);
		Transfers transfers = Robolectric.buildActivity(Transfers.class,
				new Intent(RuntimeEnvironment.getApplication(), Transfers.class)).setup().get();
		idle(() -> true);

		// In: team 1's bids, each with Status and Cancel.
		ListView offers = transfers.findViewById(R.id.listViewOffers);
		assertEquals(name(wanted) + ", valued at " + Utils.humanFriendlyCashString(wanted.value), offers.getItemAtPosition(0));
		assertEquals(Arrays.asList(club2), texts(offers, R.id.txtTeamName));
		assertEquals(Arrays.asList("Status"), texts(offers, R.id.btnAccept));
		// findViewById on the list finds the button of its first row.
		tap(offers, R.id.btnAccept);
		Intent status = shadowOf(transfers).getNextStartedActivity();
		assertEquals(Negotiation.class.getName(), status.getComponent().getClassName());
		assertEquals(wanted.id, status.getLongExtra(Negotiation.PLAYER_ID, 0));
		// Cancel withdraws team 1's bid, so the In list is empty.
		tap(offers, R.id.btnReject);
		assertEquals(0, offers.getCount());

		// Out: the bids for team 1's players, each with Accept and Reject.
		tap(transfers.findViewById(R.id.pager), R.id.toggleBtnOut);
		// Two bids make four rows. The bid rows are children 1 and 3, so bid k sits at child 1 +
		// 2k.
		assertEquals(4, offers.getCount());
		assertEquals(Arrays.asList("Accept", "Accept"), texts(offers, R.id.btnAccept));
		// Picks the bid not from club 2. If club 2 is at index 0, refused is 1; if at index 1, it
		// is 0.
		int refused = 1 - texts(offers, R.id.txtTeamName).indexOf(club2);
		tap(offers.getChildAt(1 + 2 * refused), R.id.btnReject);
		assertEquals(Arrays.asList(club2), texts(offers, R.id.txtTeamName));
		// Only club 2's bid is left. Accepting it moves mine.get(1) to team 2, while mine.get(0)
		// stays.
		tap(offers, R.id.btnAccept);
		assertEquals(0, offers.getCount());
		assertEquals(2, PlayerModel.getPlayer(mine.get(1).id).teamId);
		assertEquals(1, PlayerModel.getPlayer(mine.get(0).id).teamId);

		// Player Search: ten a page, and a last row that fetches the next ten once it is in view.
		((ViewPager) transfers.findViewById(R.id.pager)).setCurrentItem(1);
		// 11 rows are ten players plus the row that fetches more.
		assertTrue(search(transfers, R.id.toggleBtnST, 11).size() > 0);
		ListView results = transfers.findViewById(R.id.listViewPlayers);
		// Bringing that last row into view fetches the next ten: 20 players plus the row makes 21.
		results.setSelection(10);
		assertTrue(idle(() -> results.getCount() == 21));
		assertEquals(Arrays.asList(name(listed)), search(transfers, R.id.toggleButtonListedOnly, 1));
		assertEquals(Arrays.asList(name(free)), search(transfers, R.id.toggleButtonFreeOnly, 1));
		// A free agent's row offers Sign free instead of a bid.
		assertEquals(Arrays.asList("Sign free"), texts(results, R.id.btnOffer));
		assertEquals(Arrays.asList(name(loan)), search(transfers, R.id.toggleButtonLoanOnly, 1));

		transfers.findViewById(R.id.btnCreatePlayer).performClick();
		assertEquals(CreatePlayerActivity.class.getName(),
				shadowOf(transfers).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The Transfer Center that the system recreates, as after a rotation, records a sale in the
	 * current season; an offer that is gone shows the no-offers row.
	 */
	@Test
	public void recreatedTransferCenterSellsInTheSeason() {
		Host.club("Testers", 3, 5);
		PlayerModel sold = PlayerModel.getPlayers(1, false).get(0);
		bid(sold, 2, 2000000);
		ActivityController<Transfers> controller = Robolectric.buildActivity(Transfers.class,
				new Intent(RuntimeEnvironment.getApplication(), Transfers.class)).setup();
		// The checks act on the recreated instance, not the first.
		Transfers transfers = controller.recreate().get();
		idle(() -> true);
		tap(transfers.findViewById(R.id.pager), R.id.toggleBtnOut);
		ListView offers = transfers.findViewById(R.id.listViewOffers);
		tap(offers, R.id.btnAccept);
		assertEquals(2, PlayerModel.getPlayer(sold.id).teamId);
		assertEquals(1, TransferHistoryModel.getSoldPlayers(3, 1).size());

		// A list holding one null item renders the no-offers row.
		View row = new OffersAdapter(transfers, Arrays.asList((TransferNegotiationModel) null), 1, null, null)
				.getView(0, null, offers);
		assertEquals("No offers", ((TextView) row).getText().toString());
	}

	@Test
	public void boardroomOpensTransfersOnlyInAWindow() {
		Host.club("Testers", 1, 10);
		Host.serve();
		// The AI market would trade in the window opened below, after the test; it is not this job.
		Host.service(TransfersService.class).onDestroy();
		Boardroom board = Robolectric.buildActivity(Boardroom.class).setup().get();
		// It first offers the season's sponsors; the person comes back without choosing.
		shadowOf(board).getNextStartedActivity();
		board.findViewById(R.id.btnTransfers).performClick();
		assertEquals("Transfer window is closed!", ShadowToast.getTextOfLatestToast());
		// A closed window shows the toast and starts nothing.
		assertNull(shadowOf(board).getNextStartedActivity());
		SettingsStore.current().setMatchDay(5);
		board.findViewById(R.id.btnTransfers).performClick();
		assertEquals(Transfers.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}
}
