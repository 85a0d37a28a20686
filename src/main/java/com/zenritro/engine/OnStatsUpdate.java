/*
 * Callback that is handed the home and away Team objects together.
 */
package com.zenritro.engine;

import com.zenritro.engine.core.Team;

public interface OnStatsUpdate {
	
	void update(Team hometeam, Team awayteam);

}
