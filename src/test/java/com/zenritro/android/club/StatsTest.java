/*
 * Seeds history, revenue and rank rows for the current game and checks what StatsView shows.
 * history() writes one row per team for a season, tapRow() returns the team of the TeamView a row
 * starts, and tapAndLoad() joins the worker thread a season button starts.
 */
package com.zenritro.android.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.StatsView;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.HistoryModel;
import com.zenritro.android.db.models.RevenueModel;
import com.zenritro.android.objects.GameObj;

/** Stats from the Boardroom: standings by season, revenues and club ranks; rows open TeamView. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	/** Taps the row and answers the team the TeamView it starts is for. */
	private static int tapRow(StatsView stats, ListView list, int position) {
		// performItemClick needs the row's child view, counted from the first visible row, so the
		// row must be on screen; hence the setSelection before tapping a low one.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		Intent intent = shadowOf(stats).getNextStartedActivity();
		assertEquals(TeamView.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra(TeamView.TEAM_ID, 0);
	}

	/** A row for every team in the season; team 1 has the wins given, the others their id modulo 7. */
	private static void history(int season, int teamOneWins) {
		for (int id : GameObj.current().getTeamIds(0)) {
			HistoryModel row = new HistoryModel();
			row.teamId = id;
			row.name = GameObj.current().getTeamName(id);
			row.season = season;
			row.division = GameObj.current().getTeamDivision(id);
			// The other teams get 0 to 6 wins, so any count of 7 or more belongs to team 1 alone;
			// with 30 it tops its division.
			row.wins = id == 1 ? teamOneWins : id % 7;
			row.played = 30;
			row.create();
		}
	}

	/** Taps the button and waits for the worker it starts to hand its tables to the screen. */
	private static void tapAndLoad(StatsView stats, int button) throws InterruptedException {
		// Threads are listed before the click so the new worker can be told apart; only new ones
		// with Java's default "Thread-" name are joined, each for up to 5 s.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		stats.findViewById(button).performClick();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
				thread.join(5000);
	}

	/**
	 * Previous steps back from the current season while it has no rows yet; a season's tables show
	 * under its own label even when the next load was asked for before they are shown.
	 */
	@Test
	public void seasonsStepFromTheSeasonShown() throws InterruptedException {
		Host.club("Testers", 3, 0);
		history(1, 11);
		history(2, 12);
		StatsView stats = Robolectric.buildActivity(StatsView.class,
				new Intent(RuntimeEnvironment.getApplication(), StatsView.class)).setup().get();
		TextView season = stats.findViewById(R.id.txtSsn);
		// Season 3 has no rows yet, so StatsView says so in a toast.
		assertTrue(Host.idleUntil(() -> "no data for season 3".equals(ShadowToast.getTextOfLatestToast()), 5000));
		stats.findViewById(R.id.btnPrevious).performClick();
		assertTrue(Host.idleUntil(() -> "Season 2".equals(season.getText().toString()), 5000));

		// Season 3 now has rows; Next and then Previous are asked for back to back, and both
		// workers are joined before any result is shown.
		history(3, 13);
		tapAndLoad(stats, R.id.btnNext);
		tapAndLoad(stats, R.id.btnPrevious);
		// Runs main-thread tasks one at a time, at most 50, until the label leaves Season 2; it
		// must end on Season 3 with that season's 13 wins for team 1, not season 2's 12.
		for (int i = 0; i < 50 && "Season 2".equals(season.getText().toString()); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("Season 3", season.getText().toString());
		ListView standings = stats.findViewById(R.id.listViewStandings);
		int wins = 0;
		// Heading rows are skipped, as they are not HistoryModel.
		for (int i = 0; i < standings.getCount(); i++)
			if (standings.getItemAtPosition(i) instanceof HistoryModel && ((HistoryModel) standings.getItemAtPosition(i)).teamId == 1)
				wins = ((HistoryModel) standings.getItemAtPosition(i)).wins;
		assertEquals(13, wins);
	}

	@Test
	public void standingsRevenuesAndRanks() {
		Host.club("Testers", 2, 0);
		// Team 1 leads its division in season 1 only.
		history(1, 30);
		history(2, 1);
		// Teams 2 to 4 get season-2 revenues of 2, 3 and 4 million and rank rows at positions 1 to
		// 3, each tied to a season-1 score row through the id that insert returns.
		for (int id = 2; id <= 4; id++) {
			RevenueModel revenue = new RevenueModel();
			revenue.teamId = id;
			revenue.season = 2;
			revenue.revenue = id * 1000000;
			revenue.create();
			ContentValues rank = new ContentValues();
			rank.put("team_id", id);
			rank.put("current_position", id - 1);
			rank.put("previous_position", id - 1);
			long rankId = DatabaseManager.current().getDb().insert("ranks", null, rank);
			ContentValues score = new ContentValues();
			score.put("season", 1);
			score.put("score", 60 - id);
			score.put("goal_difference", 0);
			score.put("rank_id", rankId);
			DatabaseManager.current().getDb().insert("score_history", null, score);
		}

		StatsView stats = Robolectric.buildActivity(StatsView.class,
				new Intent(RuntimeEnvironment.getApplication(), StatsView.class)).setup().get();
		TextView season = stats.findViewById(R.id.txtSsn);
		ListView standings = stats.findViewById(R.id.listViewStandings);
		assertTrue(Host.idleUntil(() -> "Season 2".equals(season.getText().toString()), 5000));
		// Three divisions of 20, each under its heading.
		assertEquals(63, standings.getCount());
		assertEquals("Division 1", standings.getItemAtPosition(0));
		// Season 2 is the newest, so Next is off; in season 1, the oldest, Previous is off.
		assertFalse(stats.findViewById(R.id.btnNext).isEnabled());
		stats.findViewById(R.id.btnPrevious).performClick();
		assertTrue(Host.idleUntil(() -> "Season 1".equals(season.getText().toString()), 5000));
		assertTrue(stats.findViewById(R.id.btnNext).isEnabled());
		assertFalse(stats.findViewById(R.id.btnPrevious).isEnabled());
		int division = GameObj.current().getTeamDivision(1);
		// Each division takes 21 rows with its heading, so division d's heading is at (d − 1) × 21
		// and its top team one row below: division 2 gives 21 and 22.
		int top = 1 + (division - 1) * 21;
		assertEquals("Division " + division, standings.getItemAtPosition(top - 1));
		standings.setSelection(top);
		Host.idleUntil(() -> true, 0);
		assertEquals(1, tapRow(stats, standings, top));
		stats.findViewById(R.id.btnNext).performClick();
		assertTrue(Host.idleUntil(() -> "Season 2".equals(season.getText().toString()), 5000));

		ViewPager pager = stats.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		Host.idleUntil(() -> true, 0);
		ListView revenues = stats.findViewById(R.id.listViewRevenues);
		// Only the three seeded revenues show, with team 4's 4 million first.
		assertEquals(3, revenues.getCount());
		assertEquals(GameObj.current().getTeamName(4),
				((TextView) revenues.getChildAt(0).findViewById(R.id.txtTeamName)).getText().toString());
		assertEquals(4, tapRow(stats, revenues, 0));

		pager.setCurrentItem(2);
		Host.idleUntil(() -> true, 0);
		ListView ranks = stats.findViewById(R.id.listViewRankings);
		assertEquals(3, ranks.getCount());
		// Team 2, at current position 1, heads the ranks.
		assertEquals(2, tapRow(stats, ranks, 0));
	}
}
