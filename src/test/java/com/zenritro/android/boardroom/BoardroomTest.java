/*
 * Tests the Boardroom screen. The first test sets up week 1 with a known run of form results and
 * checks what the dashboard shows: club, progress, budget, wages, rating, form, squad, stadium,
 * transfer window and sponsor. It then checks that tapping the next opponent opens that team's
 * TeamView, and that the transfer window reads as closed at week 12 after a pause and resume. The
 * second test checks that Back opens an exit dialog, where cancelling keeps the Boardroom open and
 * confirming finishes it.
 */
package com.zenritro.android.boardroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.FormModel;
import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.dialogs.ZenriTroDialog;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Boardroom dashboard and its exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class BoardroomTest {

	/**
	 * Reads a view's text by id; the cast fails if the id names a view that is not a TextView.
	 */
	private static String text(Boardroom board, int id) {
		return ((TextView) board.findViewById(id)).getText().toString();
	}

	@Test
	public void dashboardShowsTheClubAndOpensTheNextOpponent() {
		// Names team 1, sets season 1 week 1, creates the season's fixtures and signs sponsor 1
		// for team 1.
		Host.firstWeek("Mine");
		// Five form rows are created in this order, and the dashboard is expected to show them in
		// the same order as "WDLWW".
		for (String result : new String[] { "W", "D", "L", "W", "W" }) {
			FormModel form = new FormModel();
			form.teamId = 1;
			form.result = result;
			form.create();
		}
		// Builds the manifest's services before the Boardroom is created, so that a bind made
		// during setup finds its binder.
		Host.serve();
		ActivityController<Boardroom> controller = Robolectric.buildActivity(Boardroom.class).setup();
		Boardroom board = controller.get();

		assertEquals("Mine", text(board, R.id.txtTeamCode));
		assertEquals("Season 1,Week 1", text(board, R.id.txtProgressDescription));
		assertEquals(Utils.humanFriendlyCashString(new AccountModel(1).getBalance()), text(board, R.id.txtTeamBudget));
		TeamModel mine = TeamModel.getTeam(1);
		assertEquals(Utils.humanFriendlyCashString(mine.getTeamWages()), text(board, R.id.txtWages));
		float rating = ((RatingBar) board.findViewById(R.id.ratingBarTeam)).getRating();
		// Drawn in half stars.
		assertTrue(rating > 0 && Math.abs(rating - mine.getRatingOutOf5()) <= 0.25f);
		int[] form = { R.id.txtForm1, R.id.txtForm2, R.id.txtForm3, R.id.txtForm4, R.id.txtForm5 };
		String letters = "";
		for (int id : form)
			letters += text(board, id);
		assertEquals("WDLWW", letters);
		int red = board.getResources().getColor(R.color.red), green = board.getResources().getColor(R.color.green);
		// The third letter is the loss, shown in red; the fifth is a win, shown in green.
		assertEquals(red, ((TextView) board.findViewById(R.id.txtForm3)).getCurrentTextColor());
		assertEquals(green, ((TextView) board.findViewById(R.id.txtForm5)).getCurrentTextColor());
		// Called for its side effect of loading playerModels, which is read on the next line.
		mine.getPlayers();
		assertEquals(String.valueOf(mine.playerModels.size()), text(board, R.id.txtPlayerCount));
		assertEquals(mine.averagePlayerAge() + " yrs", text(board, R.id.txtAvgAge));
		assertEquals(DatabaseManager.current().stadiumsDBAdapter.getCapacity(1) + " seats", text(board, R.id.txtStadiumCapacity));
		TextView window = board.findViewById(R.id.txtTransferWindowStatus);
		// At week 1 the transfer window is open, and the screen names week 9 as its last week.
		assertEquals("Transfer center is open until week 9", window.getText().toString());
		assertEquals(green, window.getCurrentTextColor());
		assertEquals(View.VISIBLE, board.findViewById(R.id.layoutSponsor).getVisibility());
		assertEquals(SponsorModel.getSponsor(SponsorshipModel.getSponsorshipBySeason(1, 1).sponsorId).name, text(board, R.id.txtSponsorName));

		FixtureModel fixture = FixtureModel.getNextFixture(1, 1);
		int opponent = fixture.getOpponentIdToHumanTeam();
		assertEquals(GameObj.current().getTeamName(opponent), text(board, R.id.txtNextOpponentName));
		assertEquals("Play", text(board, R.id.btnNext));
		board.findViewById(R.id.layoutNextOpponent).performClick();
		Intent started = shadowOf(board).getNextStartedActivity();
		assertEquals(TeamView.class.getName(), started.getComponent().getClassName());
		// The default of 0 makes the check fail if the intent has no team id.
		assertEquals(opponent, started.getIntExtra(TeamView.TEAM_ID, 0));

		// Week 12 lies between the two transfer windows.
		SettingsStore.current().setMatchDay(12);
		// Pausing and resuming makes the Boardroom redraw with the new week.
		controller.pause().resume();
		assertEquals("Transfer center is closed.", window.getText().toString());
		assertEquals(red, window.getCurrentTextColor());
	}

	@Test
	public void backAsksBeforeLeaving() {
		// No club or week is set up, so the screen opens on the game as the new application
		// created it.
		Host.serve();
		Boardroom board = Robolectric.buildActivity(Boardroom.class).setup().get();
		// Drains any activity the Boardroom started during setup, so that next() only finds the
		// one started by Back.
		while (shadowOf(board).getNextStartedActivity() != null)
			;
		board.onBackPressed();
		// The exit dialog is an activity, so it is launched from the intent the Boardroom started.
		ZenriTroDialog dialog = Host.next(board, 2000);
		assertEquals("Exit game?", ((TextView) dialog.findViewById(R.id.txtDialogText)).getText().toString());
		// Cancelling finishes only the dialog and leaves the Boardroom open.
		dialog.findViewById(R.id.btnNegative).performClick();
		assertTrue(dialog.isFinishing());
		assertFalse(board.isFinishing());

		board.onBackPressed();
		dialog = Host.next(board, 2000);
		// Confirming finishes the dialog and the Boardroom too.
		dialog.findViewById(R.id.btnPositive).performClick();
		assertTrue(dialog.isFinishing());
		assertTrue(board.isFinishing());
	}
}
