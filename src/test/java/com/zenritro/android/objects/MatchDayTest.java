/*
 * Plays one fixture through MatchDay, with team 2 at home against the user's team 1. The three
 * listeners collect the commentary lines, the final goal counts, and each goal by side. The test
 * then checks that the returned report, the saved fixture and the player stats agree with what the
 * listeners received. Goal and stats callbacks are counted only after the main looper runs.
 */
package com.zenritro.android.objects;

import com.zenritro.android.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.PlayerStatModel;
import com.zenritro.engine.RichText;
import com.zenritro.engine.RichTextAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The user's fixture played live through MatchDay, then saved as its report. */
@RunWith(RobolectricTestRunner.class)
public class MatchDayTest {

	@Test
	public void theSavedReportAgreesWithWhatTheListenersHeard() {
		Context app = RuntimeEnvironment.getApplication();
		Host.club("Mine", 0, 1);
		new Manager(1).pickTeam(true);
		FixtureModel fixture = new FixtureModel();
		// teamId is the home side and opponentId the away side, so the user's club plays away;
		// that is why the user's goals are checked against score[1].
		fixture.teamId = 2;
		fixture.opponentId = 1;
		fixture.matchDay = 1;
		fixture.division = GameObj.current().getTeamDivision(1);
		fixture.create();

		List<RichText> lines = new ArrayList<>();
		int[] score = new int[2], scorers = new int[2];
		// score holds home then away goals from the stats listener; scorers counts goal events per
		// side, using the home flag to choose the slot.
		Report report = new MatchDay().playFixture("Mine", app, fixture, lines::add, (home, away) -> {
			score[0] = home.getStats().getGoalsScored();
			score[1] = away.getStats().getGoalsScored();
		}, (homeGoal, minute, scorer) -> scorers[homeGoal ? 0 : 1]++, 0);
		// Goals and stats reach the main thread, as the live screen needs.
		assertEquals(0, scorers[0] + scorers[1] + score[0] + score[1]);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("End of match", lines.get(lines.size() - 1).getString());
		for (RichText line : lines) {
			for (RichTextAttribute name : line.attributes)
				assertTrue(name.startOffset >= 0 && name.startOffset + name.length <= line.getString().length());
		}
		assertEquals(score[0], report.homeScore);
		assertEquals(score[1], report.awayScore);
		assertEquals(score[0], scorers[0]);
		assertEquals(score[1], scorers[1]);

		report.submitMatchReport();
		FixtureModel saved = FixtureModel.getFixture(fixture.id);
		assertTrue(saved.played);
		assertEquals(score[0], saved.homeScore);
		assertEquals(score[1], saved.awayScore);
		int goals = 0;
		// Only the players listed under Mine are checked. Each must have one appearance and a
		// rating from 1 to 10 in the stat row looked up with 0 and 1.
		for (PlayerModel player : report.playersMap.get("Mine")) {
			PlayerStatModel stat = PlayerStatModel.currentStat(player.id, 0, 1);
			assertTrue(stat.appearances == 1 && stat.avgRating >= 1 && stat.avgRating <= 10);
			goals += stat.goals;
		}
		// Those players' goals must add up to the away score, since club 1 played away.
		assertEquals(score[1], goals);
	}
}
