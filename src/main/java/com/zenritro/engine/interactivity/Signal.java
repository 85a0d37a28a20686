package com.zenritro.engine.interactivity;

/**
 * Tells the caller which tick the match has reached; ask for the next one with play(getTime() + 1).
 */
public class Signal {
	/**
	 * Final and set once, so a Signal never changes after it is made.
	 */
	private final int time;

	public Signal(int time) {
		this.time = time;
	}

	public int getTime() {
		return time;
	}
}
