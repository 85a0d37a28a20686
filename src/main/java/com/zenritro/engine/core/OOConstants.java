/*
 * Integer codes for possession flags, channel positions, possession conditioning and event types.
 */
package com.zenritro.engine.core;

public class OOConstants {
	
	// Possession flag
	public final static int PLAYER_POSSESSION_IRRELEVANT = 0;
	public final static int PLAYER_POSSESSION_SAME = 1;
	public final static int PLAYER_POSSESSION_DIFFERENT = 2;

	// Channel representations
	public final static int OPPOSITION = 0;
	/**
	 * Right side is 1 and left side is 2, so the values do not run left to right.
	 */
	public final static int LEFT_SIDE = 2;
	public final static int RIGHT_SIDE = 1;
	
	// Possession conditioning types
	public final static byte COND_NORMAL = 0;
	
	// Event types
	public final static int SUCC_CH = 1;
	/**
	 * Event codes run from 1 to 6, with none at 0.
	 */
	public final static int PASS_INTERCEPTION = 2;
	public final static int MAN_CHALLENGE_LOST = 3;
	public final static int UNFORCED_POSSESSION_CHANGE = 4;
	public final static int GK_INTERCEPTION = 5;
	public final static int GOAL_OPPORTUNITY_CROSS = 6;
}
