/*
 * Holds a team's revenue total for one season and forwards creation, updates and lookups by team
 * or by season to the revenues adapter.
 */
package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.objects.GameObj;

import java.util.ArrayList;

public class RevenueModel {

    public long id;
    public int teamId;
    public int season;
    public long revenue;
    private String teamName = null;

    public long create() {
        // The adapter creates the season entry and its id is kept on the object.
        id = DatabaseManager.current().revenuesDBAdapter.createEntryForSeason(this);
        return id;
    }

    public void update() {
        DatabaseManager.current().revenuesDBAdapter.updateEntryForSeason(this);
    }

    public static RevenueModel getRevenue(long teamId, int season) {
        return DatabaseManager.current().revenuesDBAdapter.getRevenue(teamId, season);
    }

    public static ArrayList<RevenueModel> getRevenues(int season) {
        return DatabaseManager.current().revenuesDBAdapter.getRevenues(season);
    }

    public String getTeamName() {
        // The team name is fetched from GameObj on first use and cached; an empty name counts as
        // unset and is fetched again.
        if (teamName == null || teamName.length() < 1) {
            teamName = GameObj.current().getTeamName(teamId);
        }

        return teamName;
    }
}
