/*
 * Plays a game's opening through the Boardroom. The first test presses Next on a new game, checks
 * the 38-day fixture list the preseason builds, and signs the last sponsor the club rank allows.
 * The second writes a played match day 12 straight to storage and reads it in MatchDayResults.
 * Background work is waited out with Host.idleUntil.
 */
package com.zenritro.android.boardroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.activities.MatchDayResults;
import com.zenritro.android.activities.SponsorsActivity;
import com.zenritro.android.customcomponents.TextProgressBar;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

/** The first Next of a game starts season 1 and asks for a sponsor; then the day's results. */
@RunWith(RobolectricTestRunner.class)
public class SeasonStartTest {

	private static String text(TextView view) {
		return view.getText().toString();
	}

	/** Taps an arrow of the sponsor screen and lets its slide run out. */
	private static void slide(SponsorsActivity sponsors, int arrow) {
		sponsors.findViewById(arrow).performClick();
		// idleFor advances the paused main looper's clock by one second, so the slide's delayed
		// steps run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void nameClub() {
		Host.club("Testers", 0, 0);
	}

	@Test
	public void firstNextStartsTheSeasonAndASponsorIsSigned() {
		nameClub();
		Host.serve();
		ActivityController<Boardroom> controller = Robolectric.buildActivity(Boardroom.class).setup();
		Boardroom board = controller.get();
		assertEquals("Press next button to start >>", text(board.findViewById(R.id.txtProgressDescription)));
		TextProgressBar bar = board.findViewById(R.id.textProgressPlayed);
		// A new game shows an empty bar, with max and progress both 0; waiting for that lets the
		// Boardroom finish loading before Next is pressed.
		assertTrue(Host.idleUntil(() -> bar.getMax() == 0 && bar.getProgress() == 0, 10000));
		board.findViewById(R.id.btnNext).performClick();

		assertTrue(Host.idleUntil(() -> SettingsStore.current().getSeason() == 1 && !Utils.getPreseasonProcessing()
				&& text(board.findViewById(R.id.txtProgressDescription)).equals("Season 1,Week 1"), 60000));
		Map<Integer, Integer> games = new HashMap<>();
		// Counts each team's games over the 38 days: all 60 teams must appear, each 38 times.
		for (int day = 1; day <= 38; day++)
			for (FixtureModel fixture : FixtureModel.getFixturesForDay(day, false, 0))
				for (int id : new int[] { fixture.getHomeTeamId(), fixture.getAwayTeamId() })
					games.merge(id, 1, Integer::sum);
		assertEquals(60, games.size());
		for (int count : games.values())
			assertEquals(38, count);
		assertEquals("Play", text(board.findViewById(R.id.btnNext)));

		SponsorsActivity sponsors = Host.next(board, 5000);
		// The Boardroom is paused and stopped as it would be behind the sponsor screen, so that
		// restart() can bring it back below.
		controller.pause().stop();
		int count = SponsorModel.getAllSponsors().size(), offer = 1;
		Button sign = sponsors.findViewById(R.id.btnSign);
		TextView locked = sponsors.findViewById(R.id.txtLocked);
		// The offers run from the easiest club rank to reach: on to the first the rank keeps locked.
		while (sign.isEnabled() && offer++ <= count)
			slide(sponsors, R.id.btnNext);
		// offer ends equal to the offer shown. For example, if offer 2 is the first locked one,
		// the check 1 <= count raises offer to 2 and the slide shows it; then the disabled button
		// ends the loop and && skips the increment.
		assertEquals("Displaying offer " + offer + " of " + count, text(sponsors.findViewById(R.id.txtOffers)));
		assertEquals(View.VISIBLE, locked.getVisibility());
		assertTrue(text(locked).startsWith("Attain a club rank of "));
		// One step back shows the last offer the rank allows, so the lock notice is hidden and
		// Sign is usable.
		slide(sponsors, R.id.btnPrevious);
		assertEquals(View.GONE, locked.getVisibility());
		String name = text(sponsors.findViewById(R.id.txtSponsorName));
		sign.performClick();
		assertTrue(sponsors.isFinishing());
		// Signing finishes the sponsor screen at once, but the season-1 sponsorship row appears
		// later, hence the wait.
		assertTrue(Host.idleUntil(() -> SponsorshipModel.getSponsorshipBySeason(1, 1) != null, 10000));

		controller.restart().resume();
		assertEquals(View.VISIBLE, board.findViewById(R.id.layoutSponsor).getVisibility());
		assertEquals(name, text(board.findViewById(R.id.txtSponsorName)));
		assertNull(shadowOf(board).getNextStartedActivity());
	}

	@Test
	public void resultsShowTheDayUnderEachDivision() {
		nameClub();
		// Season 1, day 12 and its fixtures are written straight to storage, skipping the
		// preseason run the first test makes.
		SettingsStore.current().setSeason(1);
		// Week 12 lies between the transfer windows: with its fixtures played the services rest.
		SettingsStore.current().setMatchDay(12);
		FixtureModel.createFixtures(1);
		for (FixtureModel fixture : FixtureModel.getFixturesForDay(12, false, 0)) {
			fixture.played = true;
			fixture.update();
		}
		// The first division-2 fixture gets a 3-1 score so its row can be recognised in the list.
		FixtureModel played = FixtureModel.getFixturesForDay(12, false, 2).get(0);
		played.homeScore = 3;
		played.awayScore = 1;
		played.update();
		Host.serve();
		Boardroom board = Robolectric.buildActivity(Boardroom.class).setup().get();
		// Season 1 without a sponsor: Boardroom has asked for one first.
		while (shadowOf(board).getNextStartedActivity() != null)
			;
		// With the started-activity queue drained, the next intent read is the one this click
		// starts.
		board.findViewById(R.id.btnFixtureResults).performClick();
		Intent intent = shadowOf(board).getNextStartedActivity();
		assertEquals(12, intent.getIntExtra(MatchDayResults.MATCHDAY, 0));
		MatchDayResults results = Host.launch(intent);
		ListView list = results.findViewById(R.id.listViewFixtures);
		assertTrue(Host.idleUntil(() -> list.getAdapter() != null, 5000));

		assertEquals(View.VISIBLE, list.getVisibility());
		int total = FixtureModel.getTotalFixturesForDay(12);
		assertEquals(total + 3, list.getCount());
		// at walks the heading rows, each division taking its fixtures plus one heading: with 10
		// fixtures in division 1, the headings sit at 0 and 11, and division 2's first fixture at
		// 12.
		int at = 0, firstOfDivision2 = 0;
		for (int division = 1; division <= 3; division++) {
			assertEquals("Division " + division, text((TextView) list.getAdapter().getView(at, null, list)));
			if (division == 2)
				firstOfDivision2 = at + 1;
			at += FixtureModel.getFixturesForDay(12, false, division).size() + 1;
		}
		// The list reads the day as the test did, so the played fixture leads division 2.
		View view = list.getAdapter().getView(firstOfDivision2, null, list);
		assertEquals("3 - 1", text(view.findViewById(R.id.txtVs)));
		assertEquals(played.getHomeTeamName(), text(view.findViewById(R.id.txtTeamCodeHome)));
	}
}
