/*
 * Drives the Tactics tab, which is pager page 2 of the team screen. Reset autoselects the eleven
 * pitch slots, a formation choice reshapes the rows and is stored on the team, tapping a pitch
 * slot and then a substitute swaps them, and Save writes the picks to the players. tactics opens
 * the tab and waits for the substitutes layout, and picked counts the filled slots across the four
 * row layouts. Another club's screen hides all three editing buttons.
 */
package com.zenritro.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.customcomponents.CustomViewPager;
import com.zenritro.android.customcomponents.PlayerAvatar;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TeamModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking the user's lineup on the Tactics tab; another club's tactics only show. */
@RunWith(RobolectricTestRunner.class)
public class TacticsTest {

	/**
	 * Pitch rows from keeper to strikers; picked walks all four to count the eleven slots.
	 */
	static final int[] ROWS = { R.id.layoutGoalkeeper, R.id.layoutDefenders, R.id.layoutMidfielders, R.id.layoutStrikers };

	@Test
	public void autoselectFormationSwapAndSave() {
		Host.club("Mine", 0, 0);
		TeamView team = tactics(1);
		// A new club has no lineup, so every slot is empty before Reset.
		assertEquals(0, picked(team));

		team.findViewById(R.id.btnReset).performClick();
		// Reset fills all eleven slots and puts six players on the bench.
		assertEquals(11, picked(team));
		assertEquals(6, ((LinearLayout) team.findViewById(R.id.subsLayout)).getChildCount());
		// The pitch scrolls above the substitutes: its last row comes fully into view.
		View keeper = team.findViewById(R.id.layoutGoalkeeper);
		keeper.requestRectangleOnScreen(new Rect(0, 0, keeper.getWidth(), keeper.getHeight()), true);
		Rect shown = new Rect();
		assertTrue(keeper.getGlobalVisibleRect(shown) && shown.height() == keeper.getHeight());

		team.findViewById(R.id.btnFormation).performClick();
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		AlertDialog formations = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 of the formations list is 4-3-3, which gives three midfielders and three
		// strikers; the choice is stored on the team at once, before Save.
		shadowOf(formations.getListView()).performItemClick(3);
		Host.idleUntil(() -> true, 0);
		assertEquals("4-3-3", ((Button) team.findViewById(R.id.btnFormation)).getText().toString());
		assertEquals(3, ((LinearLayout) team.findViewById(R.id.layoutMidfielders)).getChildCount());
		assertEquals(3, ((LinearLayout) team.findViewById(R.id.layoutStrikers)).getChildCount());
		assertEquals("4-3-3", TeamModel.getTeam(1).formation);

		PlayerAvatar slot = (PlayerAvatar) ((LinearLayout) team.findViewById(R.id.layoutStrikers)).getChildAt(0);
		// The player object and his slot are kept, so the swap can be checked in memory now and in
		// the database after saving.
		PlayerModel out = slot.getPlayer();
		int position = out.picked_for_position;
		// Tapping a pitch slot and then a substitute swaps them: the substitute takes the striker
		// slot, and the removed player's in-memory pick drops to 0.
		slot.performClick();
		PlayerModel in = ((PlayerAvatar) ((LinearLayout) team.findViewById(R.id.subsLayout)).getChildAt(0)).getPlayer();
		((LinearLayout) team.findViewById(R.id.subsLayout)).getChildAt(0).performClick();
		assertEquals(in.id, ((PlayerAvatar) ((LinearLayout) team.findViewById(R.id.layoutStrikers)).getChildAt(0)).getPlayer().id);
		assertEquals(0, out.picked_for_position);

		Button save = team.findViewById(R.id.btnSaveSheet);
		save.performClick();
		// Save finishes asynchronously, so the test waits up to ten seconds for the toast; the
		// button text is back to save afterwards.
		assertTrue(Host.idleUntil(() -> "Lineup saved!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("save", save.getText().toString());
		// After saving, the substitute holds the old position in the database and the removed
		// player holds 0.
		assertEquals(position, PlayerModel.getPlayer(in.id).picked_for_position);
		assertEquals(0, PlayerModel.getPlayer(out.id).picked_for_position);

		TeamView other = tactics(2);
		assertEquals(View.GONE, other.findViewById(R.id.btnSaveSheet).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.btnReset).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.btnFormation).getVisibility());
	}

	/**
	 * Jumps to tab 2 without animation and waits for the substitutes layout, which exists only
	 * once the tab's views are built.
	 */
	static TeamView tactics(int teamId) {
		TeamView team = TeamViewTest.open(teamId);
		((CustomViewPager) team.findViewById(R.id.pager)).setCurrentItem(2, false);
		Host.idleUntil(() -> team.findViewById(R.id.subsLayout) != null, 2000);
		return team;
	}

	/** How many of the eleven pitch slots hold a player. */
	static int picked(TeamView team) {
		int count = 0;
		for (int row : ROWS) {
			LinearLayout layout = team.findViewById(row);
			// An avatar whose player id is 0 counts as an empty slot.
			for (int i = 0; i < layout.getChildCount(); i++)
				if (((PlayerAvatar) layout.getChildAt(i)).getPlayer().id != 0)
					count++;
		}
		return count;
	}
}
