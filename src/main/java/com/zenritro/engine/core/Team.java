package com.zenritro.engine.core;

import com.zenritro.engine.gameplay.Player;
import com.zenritro.engine.utility.Tactics.TacticLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One side of a match: its players by line, its formation and what it did in the match.
 */
public class Team {
	private final String name;
	private final Set<Player> players = new LinkedHashSet<>();
	/**
	 * Every line has a list from the constructor on, so lines.get never returns null for any
	 * TacticLine.
	 */
	final Map<TacticLine, List<Player>> lines = new EnumMap<>(TacticLine.class);
	private final TeamStats stats = new TeamStats();
	private final com.zenritro.engine.utility.Team matchEvents = new com.zenritro.engine.utility.Team();
	private String formation;
	private int[] shape;
	boolean home;

	public Team(String name) {
		this.name = name;
		for (TacticLine line : TacticLine.values())
			lines.put(line, new ArrayList<>());
	}

	public void addPlayer(Player player, TacticLine line) {
		players.add(player);
		lines.get(line).add(player);
	}

	/**
	 * A "D-M-S" formation such as "4-4-2"; it is read by defineTactics.
	 */
	public void setTactics(String formation) {
		this.formation = formation;
	}

	public void setIsHomeTeam(boolean home) {
		this.home = home;
	}

	/**
	 * Reads how many players the formation wants in each line, the keeper included.
	 */
	public void defineTactics() {
		String[] counts = formation.split("-");
		// Needs exactly three numbers split by dashes; fewer throws ArrayIndexOutOfBoundsException
		// and a non-number throws NumberFormatException. Indexed by TacticLine ordinal: "4-4-2"
		// gives {1, 4, 4, 2}, the 1 for the keeper.
		shape = new int[] {1, Integer.parseInt(counts[0]), Integer.parseInt(counts[1]), Integer.parseInt(counts[2])};
	}

	/**
	 * Fills a line the formation wants but nobody was picked for (a short team sheet) with the last
	 * player of the largest line, so that every part of the pitch is covered.
	 */
	public void alignPlayersDesktop() {
		for (TacticLine line : TacticLine.values()) {
			List<Player> list = lines.get(line);
			// shape is null until defineTactics runs, so calling this first throws a
			// NullPointerException.
			while (list.size() < shape[line.ordinal()]) {
				// Collections.max keeps the first of equal sizes, and EnumMap iterates in ordinal
				// order, so ties give from the earlier line.
				List<Player> donor = Collections.max(lines.values(), Comparator.comparingInt(List::size));
				// Stops rather than take a line's last player, or take from the line being filled,
				// which would loop forever. With lines {1, 5, 3, 0} and "4-4-2", forwards take two
				// defenders: {1, 3, 3, 2}.
				if (donor.size() <= 1 || donor == list)
					break;
				list.add(donor.remove(donor.size() - 1));
			}
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Everyone added, whatever line they ended up in, so each gets a rating.
	 */
	public Set<Player> getPlayers() {
		return players;
	}

	public TeamStats getStats() {
		return stats;
	}

	public com.zenritro.engine.utility.Team getMatchEvents() {
		return matchEvents;
	}

	public static class TeamStats {
		int possession, shotsOn, shotsOff, corners, offsides, freeKicks, goals;

		/**
		 * Ticks with the ball; only its share of both sides' count means anything.
		 */
		public int getPossessionCount() {
			return possession;
		}

		public int getShotOnTarget() {
			return shotsOn;
		}

		public int getShotsOffTarget() {
			return shotsOff;
		}

		public int getCornerKicks() {
			return corners;
		}

		public int getOffsides() {
			return offsides;
		}

		public int getFreeKicks() {
			return freeKicks;
		}

		public int getGoalsScored() {
			return goals;
		}
	}
}
