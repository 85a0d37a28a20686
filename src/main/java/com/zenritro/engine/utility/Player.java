package com.zenritro.engine.utility;

/**
 * gameplay.Player extends this and sets id in its constructor.
 */
public class Player {

	/**
	 * The database id, so the report can credit goals and ratings to the right player.
	 */
	public long id;

}
