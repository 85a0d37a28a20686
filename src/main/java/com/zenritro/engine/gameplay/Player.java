package com.zenritro.engine.gameplay;

import com.zenritro.engine.core.Team;

import java.util.HashMap;
import java.util.Map;

/**
 * A player as picked for one match. Equality stays by identity, since shirt numbers and names may
 * repeat and a team's player set must keep everyone.
 */
public class Player extends com.zenritro.engine.utility.Player {
	private final String firstName, lastName;
	private final Map<String, Float> skills = new HashMap<>();
	private final PlayerStats stats = new PlayerStats();

	/**
	 * The shirt number and role are not kept: the line given to Team.addPlayer is the role played.
	 */
	public Player(int shirtNo, String firstName, String lastName, int role, long id) {
		this.firstName = firstName;
		this.lastName = lastName;
		// id is the field inherited from the utility Player.
		this.id = id;
	}

	public void addSkill(String name, float value) {
		skills.put(name, value);
	}

	/**
	 * A skill never sent counts as 0, like the outfield skills of a keeper.
	 */
	public float getSkill(String name) {
		Float value = skills.get(name);
		// A skill sent twice keeps its last value.
		return value == null ? 0 : value;
	}

	/**
	 * The name used in commentary and the scorers list: the last name, or the first if there is none.
	 */
	public String getName() {
		// An empty last name falls back to the first name; never returns null.
		return lastName != null && !lastName.isEmpty() ? lastName : firstName != null ? firstName : "";
	}

	public PlayerStats getStats() {
		return stats;
	}

	public static class PlayerStats {
		private float points;

		/**
		 * Credits (or debits) what the player did with or against the ball.
		 */
		public void addPoints(float value) {
			// Negative values lower the rating.
			points += value;
		}

		/**
		 * Out of 10 with 6 for a quiet match, as the growth and average-rating code expect; the
		 * team's goals lift everyone a little.
		 */
		public float getRating(Team team, Player player) {
			// Clamped to 1..10. With 1.5 points and 3 team goals: 6 + 1.5 + 0.3 = 7.8.
			return Math.max(1f, Math.min(10f, 6f + points + 0.1f * team.getStats().getGoalsScored()));
		}
	}
}
