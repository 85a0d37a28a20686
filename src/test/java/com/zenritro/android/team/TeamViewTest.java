/*
 * Fills the database with a club's history, then opens TeamView with a team id extra and reads
 * each tab. The overview shows form, last result, finances and paged news; the squad tab shows
 * loan sections; transfers are browsed by season. Further tests check the squad tab after a
 * recreate and that a pager with scrolling off ignores a swipe. open launches through Host and
 * waits for the screen's layout to become visible; loan and text are small setup and read helpers.
 */
package com.zenritro.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.customcomponents.CustomViewPager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.FormModel;
import com.zenritro.android.db.models.LoanModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.RevenueModel;
import com.zenritro.android.db.models.TeamNewsModel;
import com.zenritro.android.db.models.TransferHistoryModel;
import com.zenritro.android.objects.GameObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The team screen of the user's club and of an AI club, opened with the intent Boardroom and
 * the stats build. A squad row opening PlayerView is PlayerViewTest's way in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamViewTest {

	@Test
	public void overviewSquadAndTransfersBySeason() {
		Host.club("Mine", 2, 0);
		// Three form results made in order W, D, L show in form slots 3, 4 and 5.
		for (String result : new String[] { "W", "D", "L" }) {
			FormModel form = new FormModel();
			form.teamId = 1;
			form.result = result;
			form.create();
		}
		FixtureModel fixture = new FixtureModel();
		fixture.teamId = 1;
		fixture.opponentId = 2;
		fixture.season = 2;
		fixture.matchDay = 4;
		fixture.homeScore = 3;
		fixture.awayScore = 1;
		fixture.played = true;
		fixture.create();
		fixture.update();
		RevenueModel revenue = new RevenueModel();
		revenue.teamId = 1;
		revenue.season = 2;
		revenue.revenue = 1500000;
		revenue.create();
		new AccountModel(1).withdraw(30000000, "Test", true, 1);
		// Twenty-five news items make the list page: it first holds 21 entries and grows to 26
		// after scrolling to position 20.
		for (int i = 1; i <= 25; i++) {
			TeamNewsModel news = new TeamNewsModel();
			news.teamId = 1;
			news.title = "News " + i;
			news.content = "Item " + i;
			news.season = 2;
			news.matchday = i;
			news.create();
		}
		// lent goes from team 1 to team 3 and borrowed from team 2 to team 1, so the squad tab has
		// both loan sections.
		PlayerModel lent = PlayerModel.getPlayers(1, false).get(0), borrowed = PlayerModel.getPlayers(2, false).get(0);
		loan(lent, 3, 1);
		loan(borrowed, 1, 2);
		// A paid buy in season 2 and a free sale in season 1; the transfers tab shows one per
		// season.
		TransferHistoryModel.createTransferHistoryRecord(1, 4, borrowed.id, 25, "Now", "Bought", "Striker", 2000000, 2, 3, 1);
		TransferHistoryModel.createTransferHistoryRecord(5, 1, lent.id, 30, "Then", "Sold", "Defender", 0, 1, 7, 1);

		TeamView team = open(1);
		assertEquals("Mine", text(team, R.id.txtTitle));
		assertEquals(View.VISIBLE, team.findViewById(R.id.btnCreatePlayer).getVisibility());
		assertEquals("W", text(team, R.id.txtForm3));
		assertEquals("D", text(team, R.id.txtForm4));
		assertEquals("L", text(team, R.id.txtForm5));
		assertEquals(View.VISIBLE, team.findViewById(R.id.recentResultsLayout).getVisibility());
		assertEquals("3 - 1", text(team, R.id.textScores));
		assertEquals(String.valueOf(GameObj.current().getTeamDivision(1)), text(team, R.id.textDivision));
		assertEquals("10000 seats", text(team, R.id.textStadium));
		assertEquals("$ 1,500,000", text(team, R.id.textRevenue));
		assertEquals("$ 3,000,000", text(team, R.id.textDebt));
		ListView news = team.findViewById(R.id.listTeamNews);
		// Selecting position 20 makes the list load its next page, hence the wait for 26 entries.
		assertEquals(21, news.getAdapter().getCount());
		news.setSelection(20);
		Host.idleUntil(() -> news.getAdapter().getCount() == 26, 2000);
		assertEquals(26, news.getAdapter().getCount());

		CustomViewPager pager = team.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		Host.idleUntil(() -> team.findViewById(R.id.listViewPlayer) != null, 2000);
		ListView squad = team.findViewById(R.id.listViewPlayer);
		int own = PlayerModel.getPlayers(1, false).size();
		// With one borrowed player, the in-loan heading sits at own+1, that player at own+2 and
		// the out-loan heading at own+3.
		assertEquals("Players in on loan", squad.getAdapter().getItem(own + 1));
		assertEquals("Players out on loan", squad.getAdapter().getItem(own + 3));

		pager.setCurrentItem(3);
		Host.idleUntil(() -> team.findViewById(R.id.txtSsn) != null && "Season 2".equals(text(team, R.id.txtSsn)), 3000);
		// The transfers tab reuses the listViewPlayer id, so its list is found under the season
		// bar's parent to avoid matching the squad tab's list.
		View transfers = (View) team.findViewById(R.id.layoutSeason).getParent();
		ListView rows = transfers.findViewById(R.id.listViewPlayer);
		assertEquals("Season 2", text(team, R.id.txtSsn));
		// Season 2 is the latest with data, so Next is disabled and only Previous moves on.
		assertFalse(team.findViewById(R.id.btnNext).isEnabled());
		assertEquals("In", rows.getAdapter().getItem(0));
		// Child 0 is the In heading, so child 1 is the first transfer row.
		assertEquals("$ 2,000,000", ((TextView) rows.getChildAt(1).findViewById(R.id.txtAmount)).getText().toString());
		team.findViewById(R.id.btnPrevious).performClick();
		Host.idleUntil(() -> "Season 1".equals(text(team, R.id.txtSsn)), 3000);
		assertEquals("Out", rows.getAdapter().getItem(0));
		// A zero fee shows as Free.
		assertEquals("Free", ((TextView) rows.getChildAt(1).findViewById(R.id.txtAmount)).getText().toString());

		TeamView other = open(2);
		assertEquals(GameObj.current().getTeamName(2), text(other, R.id.txtTitle));
		// Only the user's club offers the create player button.
		assertEquals(View.GONE, other.findViewById(R.id.btnCreatePlayer).getVisibility());
	}

	/** After a restart (rotation) the squad tab shows the squad again. */
	@Test
	public void squadIsShownAgainAfterARestart() {
		Host.club("Mine", 1, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamView.class);
		intent.putExtra(TeamView.TEAM_ID, 1);
		ActivityController<TeamView> controller = Robolectric.buildActivity(TeamView.class, intent).setup();
		((CustomViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
		TeamView team = controller.recreate().get();
		int own = PlayerModel.getPlayers(1, false).size();
		// own+1 counts the club's players plus one more row in the squad adapter.
		assertTrue(Host.idleUntil(() -> {
			ListView squad = team.findViewById(R.id.listViewPlayer);
			return squad != null && squad.getAdapter() != null && squad.getAdapter().getCount() == own + 1;
		}, 5000));
	}

	/** With its scroll switched off, as the Tactics tab does while a substitute is held, the pager pages on no swipe. */
	@Test
	public void swipeDoesNotPageWhileScrollIsOff() {
		Host.club("Mine", 1, 0);
		TeamView team = open(1);
		CustomViewPager pager = team.findViewById(R.id.pager);
		pager.setCurrentItem(3, false);
		Host.idleUntil(() -> team.findViewById(R.id.txtSsn) != null, 2000);
		// Turns off scrolling as the Tactics tab does; the swipe below must then leave the page
		// alone.
		pager.disableScroll();
		// A swipe to the right that starts on the season's label, which takes no touch.
		int[] at = new int[2];
		View label = team.findViewById(R.id.txtSsn);
		label.getLocationInWindow(at);
		// Starts two pixels inside the label's left edge, halfway down, so the touch lands on a
		// view that takes no touch.
		float x = at[0] + 2, y = at[1] + label.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View window = team.getWindow().getDecorView();
		// A down, ten moves of 20 pixels 10 ms apart, then an up 200 pixels right at 110 ms: a
		// swipe that would page if scrolling were on.
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + i * 20, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + 200, y, 0));
		Host.idleUntil(() -> true, 0);
		assertEquals(3, pager.getCurrentItem());
	}

	/**
	 * Records a loan with its parent club, works out the end date before create, then moves the
	 * player to toTeam.
	 */
	static void loan(PlayerModel player, int toTeam, int parentClub) {
		LoanModel loan = new LoanModel();
		loan.playerId = player.id;
		loan.parentClubId = parentClub;
		loan.calculateEndDate();
		loan.create();
		player.teamId = toTeam;
		player.update();
	}

	/** Launches the team screen and waits for its background load to show the tabs. */
	static TeamView open(int teamId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamView.class);
		intent.putExtra(TeamView.TEAM_ID, teamId);
		TeamView team = Host.launch(intent);
		// Waits up to five seconds for the layout to show after the background load; the result is
		// not checked, so a slow load surfaces in later asserts.
		Host.idleUntil(() -> team.findViewById(R.id.layoutTeamView).getVisibility() == View.VISIBLE, 5000);
		return team;
	}

	/**
	 * The id must name a TextView in the given activity, or the cast fails.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
