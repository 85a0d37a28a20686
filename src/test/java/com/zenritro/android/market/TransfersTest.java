package com.zenritro.android.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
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
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

/** J24: the Transfers screen, open only in a window: Transfer Center and Player Search. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {
	static long listedId;

	private static TransferNegotiationModel bid(PlayerModel player, int bidder, long amount) {
		TransferNegotiationModel bid = new TransferNegotiationModel();
		bid.playerId = player.id;
		bid.bidderTeamId = bidder;
		bid.amount = amount;
		bid.create();
		return bid;
	}

	/** The texts of the views with this id under the view, in order. */
	private static List<String> texts(View view, int id) {
		List<String> texts = new ArrayList<>();
		if (view.getId() == id && view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
		return texts;
	}

	private static PlayerModel striker(int teamId) {
		return PlayerModel.getPlayersForPosition(PlayerModel.getPlayers(teamId, false), 4).get(0);
	}

	/** Taps the filter and waits for the list it shows; answers the player names on it. */
	private static List<String> search(Transfers transfers, int filter, int rows) {
		ListView results = transfers.findViewById(R.id.listViewPlayers);
		transfers.findViewById(filter).performClick();
		boolean ok = Host.idleUntil(() -> results.getCount() == rows && results.getChildCount() > 0, 5000);
		if (!ok) System.out.println("DBG " + results.getCount() + " " + transfers.findViewById(filter).isEnabled() + " " + ((android.widget.ToggleButton) transfers.findViewById(filter)).isChecked() + " " + texts(results, R.id.txtPlayerName) + " " + PlayerModel.getPlayer(listedId).transferListed + " " + PlayerModel.getPlayer(listedId).isOnLoan() + " " + PlayerModel.getPlayer(listedId).teamId);
		assertTrue(ok);
		return texts(results, R.id.txtPlayerName);
	}

	private static String name(PlayerModel player) {
		return player.firstName + " " + player.lastName;
	}

	private static View first(View view, int id) {
		return view.findViewById(id);
	}

	@Test
	public void transferCenterAndPlayerSearch() {
		TeamModel team = TeamModel.getTeam(1);
		team.name = "Testers";
		team.update();
		GameObj.reset();
		SettingsStore.current().setSeason(1);
		SettingsStore.current().setMatchDay(10);
		Host.serve();
		Boardroom board = Robolectric.buildActivity(Boardroom.class).setup().get();
		// It first offers the season's sponsors; the person comes back without choosing.
		shadowOf(board).getNextStartedActivity();
		board.findViewById(R.id.btnTransfers).performClick();
		assertEquals("Transfer window is closed!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(board).getNextStartedActivity());

		SettingsStore.current().setMatchDay(5);
		List<PlayerModel> mine = PlayerModel.getPlayers(1, false), theirs = PlayerModel.getPlayers(2, false);
		bid(theirs.get(0), 1, 1000000);
		bid(mine.get(0), 3, 2000000);
		bid(mine.get(1), 2, 3000000);
		PlayerModel listed = striker(4), free = striker(5), loan = striker(6);
		listed.transferListPlayer(true);
		listedId = listed.id;
		free.freeReleasePlayer();
		loan.loanListPlayer(true);
		board.findViewById(R.id.btnTransfers).performClick();
		Transfers transfers = Host.next(board, 2000);
		Host.idleUntil(() -> true, 0);

		ListView offers = transfers.findViewById(R.id.listViewOffers);
		PlayerModel wanted = theirs.get(0);
		assertEquals(wanted.firstName + " " + wanted.lastName + ", valued at " + Utils.humanFriendlyCashString(wanted.value),
				offers.getItemAtPosition(0));
		assertEquals(Arrays.asList("Southfield"), texts(offers, R.id.txtTeamName));
		assertEquals(Arrays.asList("Status"), texts(offers, R.id.btnAccept));
		first(offers, R.id.btnAccept).performClick();
		Intent status = shadowOf(transfers).getNextStartedActivity();
		assertEquals(Negotiation.class.getName(), status.getComponent().getClassName());
		assertEquals(wanted.id, status.getLongExtra(Negotiation.PLAYER_ID, 0));
		Host.idleUntil(() -> true, 0);
		first(offers, R.id.btnReject).performClick();
		assertEquals(0, offers.getCount());

		transfers.findViewById(R.id.toggleBtnOut).performClick();
		Host.idleUntil(() -> true, 0);
		assertEquals(4, offers.getCount());
		assertEquals(Arrays.asList("Accept", "Accept"), texts(offers, R.id.btnAccept));
		List<String> bidders = texts(offers, R.id.txtTeamName);
		int sold = bidders.indexOf("Southfield"), refused = 1 - sold;
		((ViewGroup) offers.getChildAt(1 + 2 * refused)).findViewById(R.id.btnReject).performClick();
		Host.idleUntil(() -> true, 0);
		assertEquals(Arrays.asList("Southfield"), texts(offers, R.id.txtTeamName));
		first(offers, R.id.btnAccept).performClick();
		assertEquals(0, offers.getCount());
		assertEquals(2, PlayerModel.getPlayer(mine.get(1).id).teamId);
		assertEquals(1, PlayerModel.getPlayer(mine.get(0).id).teamId);

		// Ten a page, and a last row that fetches the next ten when it is scrolled into view.
		((ViewPager) transfers.findViewById(R.id.pager)).setCurrentItem(1);
		assertTrue(search(transfers, R.id.toggleBtnST, 11).size() > 0);
		ListView results = transfers.findViewById(R.id.listViewPlayers);
		results.setSelection(10);
		assertTrue(Host.idleUntil(() -> results.getCount() == 21, 5000));
		assertEquals(Arrays.asList(name(listed)), search(transfers, R.id.toggleButtonListedOnly, 1));
		assertEquals(Arrays.asList(name(free)), search(transfers, R.id.toggleButtonFreeOnly, 1));
		assertEquals(Arrays.asList("Sign free"), texts(results, R.id.btnOffer));
		assertEquals(Arrays.asList(name(loan)), search(transfers, R.id.toggleButtonLoanOnly, 1));

		transfers.findViewById(R.id.btnCreatePlayer).performClick();
		assertEquals(CreatePlayerActivity.class.getName(),
				shadowOf(transfers).getNextStartedActivity().getComponent().getClassName());
	}
}
