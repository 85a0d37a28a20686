package com.zenritro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.PlayerStatModel;
import com.zenritro.android.objects.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Boardroom's Play on team 1's match day, the live match and its report. */
@RunWith(RobolectricTestRunner.class)
public class MatchSimulationTest {

	@Test
	public void playShowsTheLiveMatchThenSavesItsReport() {
		// Team 1 needs a complete team sheet, or Play is refused as in the test below.
		new Manager(1).pickTeam(true);
		ActivityController<Boardroom> controller = matchDay();
		Boardroom boardroom = controller.get();
		Button play = boardroom.findViewById(R.id.btnNext);
		// Read before Play; its id re-reads the saved result after the match.
		FixtureModel fixture = FixtureModel.getNextFixture(1, 1);
		assertEquals("Play", play.getText().toString());
		play.performClick();
		MatchSimulationActivity match = Host.next(boardroom, 5000);
		assertEquals(fixture.getHomeTeamName(), ((TextView) match.findViewById(R.id.txtTeamCodeHome)).getText().toString());

		ListView commentary = match.findViewById(R.id.listViewFixtures);
		ProgressBar possession = match.findViewById(R.id.progressBarPossesion);
		// The clock has passed the first minute and the possession bar has moved off its 50.
		assertTrue(Host.idleUntil(() -> possession.getProgress() != 50 && !row(commentary, 0).startsWith("1'"), 30000));
		// The newest row comes first, shown as clock, "|" and line, e.g. "37'|...".
		assertTrue(row(commentary, 0).matches("\\d+'\\|.+"));
		assertTrue(Boardroom.matchInProgress);

		// Without this the match takes over two minutes to play.
		fastForward();
		assertTrue(Host.idleUntil(() -> "Next".equals(play.getText().toString()), 60000));
		// The closing row has an empty clock.
		assertEquals("|End of match", row(commentary, 0));
		Set<Integer> colours = colours(commentary);
		assertTrue(colours.contains(match.getResources().getColor(R.color.green)));
		assertTrue(colours.contains(match.getResources().getColor(R.color.red)));
		FixtureModel saved = FixtureModel.getFixture(fixture.id);
		assertTrue(saved.played);
		assertScore(saved.homeScore, match, R.id.txtHomeScore, R.id.homeScorers);
		assertScore(saved.awayScore, match, R.id.txtAwayScore, R.id.awayScorers);
		// Each player on the sheet is recorded with one appearance.
		for (PlayerModel player : new Manager(1).pickTeam(false))
			assertEquals(1, PlayerStatModel.currentStat(player.id, 1, 1).appearances);

		// Pausing and resuming makes the Boardroom show the result of the match.
		controller.pause().resume();
		assertEquals(View.VISIBLE, boardroom.findViewById(R.id.layoutClaimCoins).getVisibility());
		assertEquals("4", ((TextView) boardroom.findViewById(R.id.txtCoinsUnclaimed)).getText().toString());
	}

	@Test
	public void playWithoutACompleteTeamSheetIsRefused() {
		// With no positions the sheet has nobody picked.
		PlayerModel.clearAllPositions(1);
		Boardroom boardroom = matchDay().get();
		boardroom.findViewById(R.id.btnNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your team sheet is missing some players, go to team management screen and complete it.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused Play starts no activity.
		assertNull(shadowOf(boardroom).getNextStartedActivity());
	}

	/** The Boardroom on week 1 of season 1, as the first Next leaves it, with a sponsor signed. */
	private static ActivityController<Boardroom> matchDay() {
		Host.firstWeek("Mine");
		Host.serve();
		return Robolectric.buildActivity(Boardroom.class).setup();
	}

	/** The score shown, and one scorer line per goal under the side's name and rating. */
	private static void assertScore(int goals, MatchSimulationActivity match, int score, int scorers) {
		assertEquals(String.valueOf(goals), ((TextView) match.findViewById(score)).getText().toString());
		// Two rows besides the scorers, for the name and the rating: 3 goals give 5 children.
		assertEquals(goals + 2, ((ViewGroup) match.findViewById(scorers)).getChildCount());
	}

	/** A commentary row as shown: its clock, then its line. */
	private static String row(ListView commentary, int i) {
		View row = commentary.getAdapter().getView(i, null, commentary);
		return ((TextView) row.findViewById(R.id.txtTime)).getText() + "|" + ((TextView) row.findViewById(R.id.txtDescription)).getText();
	}

	/** The colours of the commentary's spans: the user's players in green, the opponents' in red. */
	private static Set<Integer> colours(ListView commentary) {
		Set<Integer> colours = new HashSet<>();
		for (int i = 0; i < commentary.getCount(); i++) {
			View row = commentary.getAdapter().getView(i, null, commentary);
			CharSequence text = ((TextView) row.findViewById(R.id.txtDescription)).getText();
			if (text instanceof Spanned)
				for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class))
					colours.add(span.getForegroundColor());
		}
		return colours;
	}

	/**
	 * The 250 ms pauses between the 510 steps only pace the screen (over two minutes a match); once
	 * interrupted, the match thread's pauses end at once and it plays the rest straight through.
	 */
	private static void fastForward() {
		// The test's own thread does not match: its frames are in MatchSimulationTest, and
		// startsWith also catches the activity's inner classes.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith(MatchSimulationActivity.class.getName()))
					thread.getKey().interrupt();
	}
}
