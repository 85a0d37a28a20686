/*
 * Exercises the options dialog of a squad row on the team screen. For the user's own player it
 * covers transfer listing, loan listing and release; for another club's player it covers buying;
 * it also checks that a release is refused outside the window. Each test opens TeamView through
 * TeamViewTest.open. options then taps a row's button and returns the dialog's item texts, and
 * choose clicks an item of the latest dialog. Row 1 is paired with the first player from
 * PlayerModel.getPlayers, so row 0 of the list is not that player.
 */
package com.zenritro.android.team;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Negotiation;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.customcomponents.CustomViewPager;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The options of a squad row, for the user's own player and for another club's. */
@RunWith(RobolectricTestRunner.class)
public class PlayerOptionsTest {

	/**
	 * Every test starts from this club; releaseOutsideTheWindowKeepsThePlayer moves the day on to
	 * 12 afterwards.
	 */
	@Before
	public void setUp() {
		// Match day 3 falls in the first transfer window.
		Host.club("Mine", 0, 3);
	}

	@Test
	public void listLoanListReleaseAndBuy() {
		TeamView team = TeamViewTest.open(1);
		PlayerModel player = PlayerModel.getPlayers(1, false).get(0);
		String name = player.lastName;

		// The own player's menu has these three items in this fixed order, so choose(0), choose(1)
		// and choose(2) below mean transfer list, loan list and release.
		assertArrayEquals(new String[] { "Place on transfer list", "Place on loan list", "Release for free" }, options(team, 1));
		choose(0);
		assertEquals(name + " has been transfer listed.", ShadowToast.getTextOfLatestToast());
		ListView squad = team.findViewById(R.id.listViewPlayer);
		// The row's listed marker changes after the toast, so the test polls for it for up to two
		// seconds instead of checking at once.
		assertTrue(Host.idleUntil(() -> squad.getChildAt(1).findViewById(R.id.txtListed).getVisibility() == View.VISIBLE, 2000));
		// Once the player is listed, the first item becomes its removal text; a fresh dialog is
		// opened for every choice.
		assertEquals("Remove from transfer list", options(team, 1)[0]);
		choose(0);
		assertEquals(name + " has been removed from the transfer list.", ShadowToast.getTextOfLatestToast());
		assertFalse(PlayerModel.getPlayer(player.id).transferListed);

		// The returned texts are ignored here; the call only opens a fresh dialog for the choose
		// that follows.
		options(team, 1);
		choose(1);
		assertEquals(name + " has been loan listed.", ShadowToast.getTextOfLatestToast());
		assertTrue(PlayerModel.getPlayer(player.id).loanListed);
		assertEquals("Remove from loan list", options(team, 1)[1]);
		choose(1);
		assertFalse(PlayerModel.getPlayer(player.id).loanListed);

		options(team, 1);
		choose(2);
		// Release asks for confirmation first, and the player only leaves once the positive button
		// is pressed.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to release " + name + " for free?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Used only to let queued work run before the asserts; its result is not checked.
		Host.idleUntil(() -> true, 0);
		assertEquals(name + " is now a free agent.", ShadowToast.getTextOfLatestToast());
		// A released player is expected to end up with team id 0.
		assertEquals(0, PlayerModel.getPlayer(player.id).teamId);

		TeamView other = TeamViewTest.open(2);
		// A player of team 2 offers only Buy, and choosing it starts Negotiation with the player's
		// id as a long extra.
		assertArrayEquals(new String[] { "Buy" }, options(other, 1));
		choose(0);
		Intent buy = shadowOf(other).getNextStartedActivity();
		assertEquals(Negotiation.class.getName(), buy.getComponent().getClassName());
		assertEquals(PlayerModel.getPlayers(2, false).get(0).id, buy.getLongExtra(Negotiation.PLAYER_ID, 0));
	}

	/** The squad tab, detached while the pager was two tabs away, still shows a listing made after. */
	@Test
	public void listingShowsOnTheSquadTabAfterSwipingBack() {
		TeamView team = TeamViewTest.open(1);
		CustomViewPager pager = team.findViewById(R.id.pager);
		pager.setCurrentItem(3, false);
		Host.idleUntil(() -> true, 0);
		pager.setCurrentItem(1, false);
		// Waits until the rebuilt list has more than one child, so row 1 exists before options
		// taps it.
		Host.idleUntil(() -> ((ListView) team.findViewById(R.id.listViewPlayer)).getChildCount() > 1, 2000);
		options(team, 1);
		choose(0);
		ListView squad = team.findViewById(R.id.listViewPlayer);
		assertTrue(Host.idleUntil(() -> squad.getChildAt(1).findViewById(R.id.txtListed).getVisibility() == View.VISIBLE, 2000));
	}

	/** Outside a transfer window the confirmed release is refused and the player stays. */
	@Test
	public void releaseOutsideTheWindowKeepsThePlayer() {
		// Day 12 lies outside the window, unlike day 3 from setUp; the release item is still
		// offered, and the refusal comes only after the confirmation.
		SettingsStore.current().setMatchDay(12);
		TeamView team = TeamViewTest.open(1);
		PlayerModel player = PlayerModel.getPlayers(1, false).get(0);
		options(team, 1);
		choose(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true, 0);
		// The expected toast keeps its leading space, so the text must match character for
		// character.
		assertEquals(" You can only release players when the transfer window is open.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PlayerModel.getPlayer(player.id).teamId);
	}

	/** Opens the squad tab and taps the options button of a row; answers the dialog's items. */
	static String[] options(TeamView team, int row) {
		((CustomViewPager) team.findViewById(R.id.pager)).setCurrentItem(1);
		// This setCurrentItem call animates, so the squad list may not exist yet; the wait gives
		// it up to two seconds.
		Host.idleUntil(() -> team.findViewById(R.id.listViewPlayer) != null, 2000);
		ListView squad = team.findViewById(R.id.listViewPlayer);
		squad.getChildAt(row).findViewById(R.id.btnPlayerOptions).performClick();
		Host.idleUntil(() -> true, 0);
		// Items are read off the latest dialog's shadow and turned into plain strings, so callers
		// can compare them with assertArrayEquals.
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++)
			texts[i] = items[i].toString();
		return texts;
	}

	/**
	 * Clicks an item of the most recently shown dialog, then lets queued work run; a dialog must
	 * already be open, usually from options or a more button.
	 */
	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Host.idleUntil(() -> true, 0);
	}
}
