/*
 * Opens a player's screen by tapping the first squad row of a team screen. It checks the title,
 * news, details, history and growth, the more menu for the user's own player, and that the screen
 * survives an activity recreate. News, stats and growth rows are created before the screen opens,
 * so it reads them when it loads. PlayerOptionsTest.choose is reused to pick from the more menu.
 */
package com.zenritro.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.PlayerView;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.customcomponents.CustomViewPager;
import com.zenritro.android.db.models.PlayerGrowthModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.PlayerNewsModel;
import com.zenritro.android.db.models.PlayerStatModel;
import com.zenritro.android.objects.Details;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A player's screen opened from a squad row. */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

	@Test
	public void newsDetailsHistoryGrowthAndMore() {
		Host.club("Mine", 2, 0);
		PlayerModel player = PlayerModel.getPlayers(1, false).get(0);
		new PlayerNewsModel(player.id, "Signed a new deal.").create();
		// Two seasons of stats and growth give the history list two rows and give the line graph
		// data to show.
		for (int season = 1; season <= 2; season++) {
			PlayerStatModel stat = new PlayerStatModel();
			stat.playerId = player.id;
			stat.teamId = 1;
			stat.season = season;
			stat.division = 3;
			stat.appearances = 10 * season;
			stat.create();
			PlayerGrowthModel growth = new PlayerGrowthModel();
			growth.playerId = player.id;
			growth.season = season;
			growth.rating = 40 + season;
			growth.create();
		}

		// open(1) taps row 1, which maps to the first player of team 1, the same player the data
		// above was made for.
		PlayerView view = open(1);
		assertEquals(player.firstName + " " + player.lastName, ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
		ListView news = view.findViewById(R.id.listNews);
		assertEquals("Signed a new deal.", ((PlayerNewsModel) news.getAdapter().getItem(0)).content);
		ListView details = view.findViewById(R.id.listViewPlayerDetails);
		assertEquals("Age", ((Details) details.getAdapter().getItem(1)).title);
		ViewPager pager = view.findViewById(R.id.pager);
		// History and growth sit on tab 3, and their views appear only after the pager moves
		// there, hence the wait for the graph.
		pager.setCurrentItem(3);
		Host.idleUntil(() -> view.findViewById(R.id.linegraph) != null, 2000);
		ListView history = view.findViewById(R.id.listViewHistory);
		assertEquals(2, history.getAdapter().getCount());
		// The first history row is season 2, so the list runs newest season first.
		assertEquals(2, ((PlayerStatModel) history.getAdapter().getItem(0)).season);
		assertEquals(View.VISIBLE, view.findViewById(R.id.linegraph).getVisibility());

		assertEquals(View.VISIBLE, view.findViewById(R.id.imageButtonMore).getVisibility());
		view.findViewById(R.id.imageButtonMore).performClick();
		// The first item of the more menu transfer lists the player, and the header marker then
		// reads L.
		PlayerOptionsTest.choose(0);
		assertEquals("L", ((TextView) view.findViewById(R.id.txtPlayerIsListed)).getText().toString());

		PlayerView other = open(2);
		// For another club's player the more button is hidden, and since that player has no growth
		// rows, the no-growth text shows on tab 3.
		assertEquals(View.GONE, other.findViewById(R.id.imageButtonMore).getVisibility());
		((ViewPager) other.findViewById(R.id.pager)).setCurrentItem(3);
		Host.idleUntil(() -> other.findViewById(R.id.txtNoGrowthData) != null, 2000);
		assertEquals(View.VISIBLE, other.findViewById(R.id.txtNoGrowthData).getVisibility());
	}

	/** After a restart (rotation) the player's screen stays open with his tabs. */
	@Test
	public void playerScreenStaysAfterARestart() {
		Host.club("Mine", 1, 1);
		// The static player field is set directly, because the bare intent built below carries no
		// player extra.
		PlayerView.player = PlayerModel.getPlayers(1, false).get(0);
		// recreate rebuilds the activity as a rotation does; the checks run on the new instance.
		PlayerView view = Robolectric.buildActivity(PlayerView.class,
				new Intent(RuntimeEnvironment.getApplication(), PlayerView.class)).setup().recreate().get();
		assertTrue(Host.idleUntil(() -> view.findViewById(R.id.listNews) != null, 2000));
		assertFalse(view.isFinishing());
	}

	/** Taps the first row of the team's squad, as a person does, and answers the player screen. */
	static PlayerView open(int teamId) {
		TeamView team = TeamViewTest.open(teamId);
		((CustomViewPager) team.findViewById(R.id.pager)).setCurrentItem(1);
		Host.idleUntil(() -> team.findViewById(R.id.listViewPlayer) != null, 2000);
		ListView squad = team.findViewById(R.id.listViewPlayer);
		// Clicks position 1 with id 1, the first player row; Host.next then returns the activity
		// started from the team screen, waiting up to two seconds.
		squad.performItemClick(squad.getChildAt(1), 1, 1);
		PlayerView view = Host.next(team, 2000);
		assertTrue(view != null && !view.isFinishing());
		return view;
	}
}
