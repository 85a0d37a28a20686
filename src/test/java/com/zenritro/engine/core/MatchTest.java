/*
 * Plays whole matches between built sides and checks two things: that goals are booked
 * consistently, and that skill decides results. side builds a ready team, and playOut drives
 * Match.play until an EndOfMatch signal. Each test repeats this over 20 or 100 matches and checks
 * counts across them.
 */
package com.zenritro.engine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenritro.engine.gameplay.Player;
import com.zenritro.engine.interactivity.EndOfMatch;
import com.zenritro.engine.interactivity.Signal;
import com.zenritro.engine.utility.Tactics.TacticLine;

import org.junit.Test;

/** The rules of the simulation the report rests on, without Android (no context: listeners run in place). */
public class MatchTest {

	private static final String[] SKILLS = {"passing", "teamwork", "ballcontrol", "throwin", "dribbling", "crossing",
			"zonalmarking", "manmarking", "rushingout", "handling", "shooting", "pace", "heading", "rightfoot", "leftfoot"};

	/** A 4-4-2 side of count players (the 12th an extra forward), every skill at the given level. */
	private static Team side(String name, float level, int count, boolean home) {
		Team team = new Team(name);
		for (int i = 0; i < count; i++) {
			Player p = new Player(0, "", "P" + i, 0, i);
			for (String skill : SKILLS)
				p.addSkill(skill, level);
			// Index 0 is the keeper, 1 to 4 are defenders, 5 to 8 midfielders and 9 upward
			// forwards. Eleven players give a 4-4-2, and a twelfth adds a third forward at index
			// 11.
			team.addPlayer(p, i == 0 ? TacticLine.GK : i < 5 ? TacticLine.DEFENDER : i < 9 ? TacticLine.MIDFIELDER : TacticLine.FORWARD);
		}
		team.setTactics("4-4-2");
		team.setIsHomeTeam(home);
		team.defineTactics();
		team.alignPlayersDesktop();
		return team;
	}

	private static void playOut(Match match) {
		Signal signal = match.play(0);
		while (!(signal instanceof EndOfMatch))
			signal = match.play(signal.getTime() + 1);
		match.play(510);
		match.play(510);
	}

	@Test
	public void eachGoalIsCountedOnceForTheScoringSideAndItsScorer() {
		// heard[0] counts the goals the listener reports for the home side and heard[1] those for
		// the away side. Both are reset before each match.
		int[] heard = new int[2];
		int goals = 0;
		for (int n = 0; n < 20; n++) {
			Team home = side("Home", 60, 11, true), away = side("Away", 60, 11, false);
			heard[0] = heard[1] = 0;
			playOut(new Match("Home", home, away, null, null, null, (homeGoal, minute, scorer) -> heard[homeGoal ? 0 : 1]++, 0));
			for (Team team : new Team[] {home, away}) {
				// Each goal in a side's stats must have exactly one goal detail, and its scorer
				// must belong to that side. Shots on target may never be fewer than goals.
				assertEquals(team.getStats().getGoalsScored(), team.getMatchEvents().getGoalDetails().size());
				for (com.zenritro.engine.utility.Team.GoalDetails goal : team.getMatchEvents().getGoalDetails())
					assertTrue(team.getPlayers().contains(goal.getScorer()));
				assertTrue(team.getStats().getShotOnTarget() >= team.getStats().getGoalsScored());
			}
			assertEquals(home.getStats().getGoalsScored(), heard[0]);
			assertEquals(away.getStats().getGoalsScored(), heard[1]);
			goals += heard[0] + heard[1];
		}
		// Requiring at least one goal over the 20 matches stops the listener checks from passing
		// on all-zero scores.
		assertTrue(goals > 0);
	}

	/** The weak side plays at home with twelve players of no skill at all; it still gets ratings. */
	@Test
	public void aFarStrongerSideWinsMostMatches() {
		int strongWins = 0;
		for (int n = 0; n < 100; n++) {
			Team weak = side("Weak", 0, 12, true), strong = side("Strong", 80, 11, false);
			playOut(new Match("Weak", weak, strong, null, null, null, null, 0));
			// Draws count as non-wins, so reaching 75 of 100 needs the strong side to win
			// outright.
			if (strong.getStats().getGoalsScored() > weak.getStats().getGoalsScored())
				strongWins++;
			for (Player p : weak.getPlayers()) {
				// Ratings must stay within 1 to 10, even for players with every skill at 0,
				// including the twelfth.
				float rating = p.getStats().getRating(weak, p);
				assertTrue(rating >= 1 && rating <= 10);
			}
		}
		assertTrue("strong side won " + strongWins, strongWins >= 75);
	}
}
