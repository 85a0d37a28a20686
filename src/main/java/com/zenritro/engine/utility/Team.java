package com.zenritro.engine.utility;

import java.util.ArrayList;

/**
 * What one side did in a match that the report needs after the final whistle.
 */
public class Team {
	/**
	 * getGoalDetails returns this list itself, so goals are added through it.
	 */
	private final ArrayList<GoalDetails> goalDetails = new ArrayList<>();

	/**
	 * One entry per goal scored for this side, so its size equals the side's goal count.
	 */
	public ArrayList<GoalDetails> getGoalDetails() {
		return goalDetails;
	}

	public static class GoalDetails {
		private final Player scorer;

		public GoalDetails(Player scorer) {
			this.scorer = scorer;
		}

		public Player getScorer() {
			return scorer;
		}
	}
}
