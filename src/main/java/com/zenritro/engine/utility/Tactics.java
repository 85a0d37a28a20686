package com.zenritro.engine.utility;

/**
 * Team's shape array is indexed by TacticLine ordinal, so this order matters.
 */
public class Tactics {

	/**
	 * The line a player is picked for; the database stores these as 1 to 4 in this order.
	 */
	public enum TacticLine { GK, DEFENDER, MIDFIELDER, FORWARD }

}
