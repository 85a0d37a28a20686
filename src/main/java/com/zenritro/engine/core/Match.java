package com.zenritro.engine.core;

import android.content.Context;
import android.os.Handler;

import com.zenritro.engine.OnGoalScored;
import com.zenritro.engine.OnMatchEventListener;
import com.zenritro.engine.OnStatsUpdate;
import com.zenritro.engine.RichText;
import com.zenritro.engine.RichTextAttribute;
import com.zenritro.engine.gameplay.Player;
import com.zenritro.engine.interactivity.EndOfMatch;
import com.zenritro.engine.interactivity.Signal;
import com.zenritro.engine.utility.Tactics.TacticLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays a match as END ticks of ball play, END / 2 a half. Each tick the side on the ball
 * may try to carry it a third further up the pitch against the facing line of the other side;
 * the outcome is drawn by chance weighted by the two lines' skills, so the players, the roles
 * they play, the formation (how many stand in each line) and the home side all count.
 */
public class Match {
	/**
	 * 510 ticks, 255 a half; minute() maps them onto 90 minutes.
	 */
	private static final int END = 510;
	/**
	 * Added to the home side's win chance and taken from the away side's.
	 */
	private static final float HOME_EDGE = 0.01f;
	/**
	 * Indexed by zone. In its own third the attackers' defenders face the other side's forwards,
	 * in the middle midfielders face midfielders, and in the last third forwards face defenders.
	 */
	private static final TacticLine[] ATTACK = {TacticLine.DEFENDER, TacticLine.MIDFIELDER, TacticLine.FORWARD};
	private static final TacticLine[] DEFENCE = {TacticLine.FORWARD, TacticLine.MIDFIELDER, TacticLine.DEFENDER};
	private static final String[] ON_BALL = {"passing", "ballcontrol", "dribbling", "pace", "teamwork"};
	private static final String[] OFF_BALL = {"zonalmarking", "manmarking", "pace", "teamwork"};

	private final String myTeamCode;
	private final Team home, away;
	private final OnMatchEventListener onMatchEvent;
	private final OnStatsUpdate onStatsUpdate;
	private final OnGoalScored onGoalScored;
	private final long sleepTime;
	private final Handler mainThread;
	private final Random dice = new Random();
	/** Ticks played, the third the ball is in (0 the attackers' own, 2 the opponents') and the minute last shown. */
	private int clock, zone, lastMinute;
	private Team attacking;
	private boolean ended;

	/**
	 * The goal and stats listeners touch views, so they are posted to the context's main thread;
	 * the commentary listener posts itself.
	 */
	public Match(String myTeamCode, Team home, Team away, Context context, OnMatchEventListener onMatchEvent,
			OnStatsUpdate onStatsUpdate, OnGoalScored onGoalScored, long sleepTime) {
		this.myTeamCode = myTeamCode;
		this.home = home;
		this.away = away;
		this.onMatchEvent = onMatchEvent;
		this.onStatsUpdate = onStatsUpdate;
		this.onGoalScored = onGoalScored;
		this.sleepTime = sleepTime;
		attacking = home;
		// No handler without a context or a view listener. post then runs the listeners on the
		// playing thread.
		mainThread = context != null && (onStatsUpdate != null || onGoalScored != null) ? new Handler(context.getMainLooper()) : null;
	}

	/**
	 * Plays every tick up to time, after one pause of sleepTime, and returns EndOfMatch once the last
	 * tick is played. A call at END or later blows the final whistle, once.
	 */
	public Signal play(int time) {
		// One pause per call, not per tick, so a caller stepping minute by minute sets the pace.
		if (clock < END && sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see it; the ticks are played
				// anyway.
				Thread.currentThread().interrupt();
			}
		}
		// time is inclusive: play(0) plays tick 0.
		while (clock <= time && clock < END)
			step(clock++);
		if (clock < END)
			return new Signal(time);
		// A call with time END - 1 finishes the last tick and returns EndOfMatch without the
		// whistle. The whistle comes with the first call at END or later.
		if (time >= END && !ended) {
			ended = true;
			say(END, "End of match");
			updateStats();
		}
		return new EndOfMatch(time);
	}

	public Team getHomeTeam() {
		return home;
	}

	public Team getAwayTeam() {
		return away;
	}

	private void step(int t) {
		// Said at the previous tick's minute, before the second-half kick-off line.
		if (t == END / 2)
			say(t - 1, "Half time");
		if (t == 0 || t == END / 2) {
			// Kick-off puts the ball in the middle third; the away side starts the second half.
			change(t == 0 ? home : away, 1);
			say(t, "Kick off: " + attacking.getName() + " start with the ball");
		}
		attacking.getStats().possession++;
		// Most ticks the ball is only played around.
		if (dice.nextFloat() < 0.6f)
			return;
		Team defending = attacking == home ? away : home;
		Player carrier = pick(attacking, ATTACK[zone]);
		Player opponent = pick(defending, DEFENCE[zone]);
		// The win chance is 0.25 + 0.5 * att / (att + def), plus or minus the home edge. Even
		// lines at home give 0.51, and no line reaches 0.76.
		float att = strength(attacking, ATTACK[zone], ON_BALL), def = strength(defending, DEFENCE[zone], OFF_BALL);
		// Halved around an even contest, so that a better line wins it more often but not always.
		if (dice.nextFloat() < 0.25f + 0.5f * att / (att + def) + (attacking.home ? HOME_EDGE : -HOME_EDGE)) {
			carrier.getStats().addPoints(0.02f);
			// From the last third, a won contest becomes a chance instead of a step forward.
			if (zone < 2)
				zone++;
			else
				chance(t, carrier, defending);
			return;
		}
		// Lost: PASS_INTERCEPTION, MAN_CHALLENGE_LOST or UNFORCED_POSSESSION_CHANGE.
		switch (OOConstants.PASS_INTERCEPTION + dice.nextInt(3)) {
		// The switch relies on the three outcome constants being consecutive, with
		// PASS_INTERCEPTION first.
		case OOConstants.MAN_CHALLENGE_LOST:
			if (dice.nextFloat() < 0.4f) {
				// A foul: the free kick keeps the ball with the attackers, in the box it is a penalty.
				attacking.getStats().freeKicks++;
				if (zone == 2 && dice.nextFloat() < 0.15f)
					penalty(t, defending);
				return;
			}
			break;
		case OOConstants.UNFORCED_POSSESSION_CHANGE:
			if (zone == 2 && dice.nextBoolean()) {
				attacking.getStats().offsides++;
				defending.getStats().freeKicks++;
				say(t, carrier, " is caught offside");
				change(defending, 0);
				return;
			}
			break;
		}
		carrier.getStats().addPoints(-0.02f);
		opponent.getStats().addPoints(0.02f);
		// The ball stays where it was on the pitch, so the third is mirrored for the new side: 0
		// becomes 2.
		change(defending, 2 - zone);
	}

	/**
	 * The attackers got into the last third: a shot, or a cross the keeper may come out for
	 * (GOAL_OPPORTUNITY_CROSS, GK_INTERCEPTION).
	 */
	private void chance(int t, Player carrier, Team defending) {
		Player keeper = pick(defending, TacticLine.GK), header = pick(attacking, TacticLine.FORWARD);
		// A cross needs a forward other than the carrier.
		if (header != carrier && dice.nextFloat() < 0.35f) {
			// E.g. rushingout 50 against crossing 70: 60 / 180, a third of crosses claimed.
			if (dice.nextFloat() < (skill(keeper, "rushingout") + 10) / (skill(keeper, "rushingout") + skill(carrier, "crossing") + 60)) {
				keeper.getStats().addPoints(0.2f);
				say(t, carrier, " crosses but ", keeper, " comes out and claims it");
				change(defending, 0);
				return;
			}
			shot(t, header, skill(header, "heading"), keeper, defending, carrier, " crosses, ", header, " heads");
		} else {
			shot(t, carrier, skill(carrier, "shooting"), keeper, defending, carrier, " shoots");
		}
	}

	private void shot(int t, Player shooter, float quality, Player keeper, Team defending, Object... attempt) {
		// Quality 60 puts 0.45 of shots on target, and above 225 none miss. On target, quality 60
		// against handling 70 scores 70 / 330, about 0.21.
		if (dice.nextFloat() > 0.25f + quality / 300f) {
			attacking.getStats().shotsOff++;
			shooter.getStats().addPoints(-0.1f);
			say(t, join(attempt, ", " + Commentary.getShotOff()));
			change(defending, 0);
		} else if (dice.nextFloat() < (quality + 10) / (quality + skill(keeper, "handling") + 200)) {
			attacking.getStats().shotsOn++;
			say(t, attempt);
			goal(t, shooter, defending);
		} else {
			attacking.getStats().shotsOn++;
			shooter.getStats().addPoints(0.1f);
			keeper.getStats().addPoints(0.3f);
			say(t, join(attempt, "... ", keeper, Commentary.getKeeperSave()));
			// A corner keeps the ball and the last third with the attackers.
			if (dice.nextFloat() < 0.3f) {
				attacking.getStats().corners++;
				say(t, "Corner to " + attacking.getName() + ": " + Commentary.getDeflection());
			} else {
				change(defending, 0);
			}
		}
	}

	private void penalty(int t, Team defending) {
		Player taker = pick(attacking, TacticLine.FORWARD), keeper = pick(defending, TacticLine.GK);
		// Even skills score 0.65 of penalties, and each point of advantage adds 1/400.
		if (dice.nextFloat() < 0.65f + (skill(taker, "shooting") - skill(keeper, "handling")) / 400f) {
			attacking.getStats().shotsOn++;
			say(t, "Penalty! ", taker, " steps up and " + Commentary.getPenaltyGoal());
			goal(t, taker, defending);
		} else {
			attacking.getStats().shotsOff++;
			say(t, "Penalty! ", taker, " steps up... " + Commentary.getPenaltyMiss());
			change(defending, 0);
		}
	}

	/**
	 * Counts the goal once, for the side on the ball and its scorer; the other side kicks off, which
	 * also sends the new score.
	 */
	private void goal(int t, Player scorer, Team defending) {
		attacking.getStats().goals++;
		attacking.getMatchEvents().getGoalDetails().add(new com.zenritro.engine.utility.Team.GoalDetails(scorer));
		scorer.getStats().addPoints(1f);
		// An empty defender line loses no points. The keeper is picked with the usual fallback.
		for (Player p : defending.lines.get(TacticLine.DEFENDER))
			p.getStats().addPoints(-0.15f);
		pick(defending, TacticLine.GK).getStats().addPoints(-0.3f);
		say(t, "GOAL! ", scorer, " scores for " + attacking.getName());
		if (onGoalScored != null) {
			// Copied before posting, since the handler runs later, after attacking has changed.
			boolean homeGoal = attacking == home;
			int minute = minute(t);
			String name = scorer.getName();
			post(() -> onGoalScored.goalScored(homeGoal, minute, name));
		}
		// The conceding side restarts from the middle third.
		change(defending, 1);
	}

	private void change(Team side, int third) {
		zone = third;
		// Stats are sent only when the ball changes sides.
		if (side != attacking) {
			attacking = side;
			updateStats();
		}
	}

	/**
	 * A random player of the line, or of the whole side if that line is empty.
	 */
	private Player pick(Team team, TacticLine line) {
		List<Player> players = team.lines.get(line);
		if (players.isEmpty())
			players = new ArrayList<>(team.getPlayers());
		// The side must have at least one player, since nextInt(0) throws.
		return players.get(dice.nextInt(players.size()));
	}

	/**
	 * The line's summed skill, plus one so that a line of zero skills still plays.
	 */
	private static float strength(Team team, TacticLine line, String[] skills) {
		float sum = 1;
		for (Player p : team.lines.get(line))
			sum += skill(p, skills);
		return sum;
	}

	private static float skill(Player p, String... skills) {
		float sum = 0;
		for (String s : skills)
			sum += p.getSkill(s);
		// The mean, so each player adds one averaged value to strength; a line's strength still
		// grows with its headcount.
		return sum / skills.length;
	}

	private static int minute(int t) {
		// t 0 is minute 1 and t 255 minute 46. The cap only holds END itself at 90.
		return Math.min(90, t * 90 / END + 1);
	}

	private static Object[] join(Object[] first, Object... more) {
		Object[] all = new Object[first.length + more.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}

	/**
	 * Sends a commentary line built from text and players, whose names are marked for colouring,
	 * after a clock line when the minute has moved on.
	 */
	private void say(int t, Object... parts) {
		if (onMatchEvent == null)
			return;
		// A clock line is sent only when the minute moves on, so a minute's events share one.
		if (minute(t) != lastMinute) {
			lastMinute = minute(t);
			onMatchEvent.event(new RichText(lastMinute + "'", new ArrayList<>()));
		}
		StringBuilder text = new StringBuilder();
		ArrayList<RichTextAttribute> names = new ArrayList<>();
		for (Object part : parts) {
			if (part instanceof Player) {
				String name = ((Player) part).getName();
				// A player not found in the home side is taken as away.
				Team side = home.getPlayers().contains(part) ? home : away;
				RichText.addPlayerName(text.length(), name.length(), names, side.getName(), myTeamCode);
				text.append(name);
			} else {
				text.append(part);
			}
		}
		onMatchEvent.event(new RichText(text.toString(), names));
	}

	private void updateStats() {
		if (onStatsUpdate != null)
			post(() -> onStatsUpdate.update(home, away));
	}

	private void post(Runnable r) {
		// Without a handler the listener runs at once, on the calling thread.
		if (mainThread != null)
			mainThread.post(r);
		else
			r.run();
	}
}
