/*
 * Snapshot of league facts taken at construction: the total player count and, from the second
 * season on, last season's division 1 champions, otherwise an empty string.
 */
package com.zenritro.android.objects;

import android.content.Context;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.HistoryModel;
import com.zenritro.android.utils.SettingsStore;

public class LeagueInformation {

	public int playerCount = 0;
	public String div1Champs = "";
	
	public LeagueInformation(Context context)
	{
		playerCount = DatabaseManager.current().playersAdapter.playerCount();
		//champion last season
		int lastSeason = SettingsStore.current(context).getSeason() - 1;
		if (lastSeason > 0) {
			this.div1Champs = HistoryModel.div1Champions(lastSeason);
		}
	}
	
}
