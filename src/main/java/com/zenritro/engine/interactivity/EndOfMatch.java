package com.zenritro.engine.interactivity;

/**
 * Returned once the last tick has been played, and for every later call.
 */
public class EndOfMatch extends Signal {

	public EndOfMatch(int time) {
		// Callers can test for EndOfMatch with instanceof to stop asking.
		super(time);
	}
}
