/*
 * Holds one team's figures for a single match; Report reads its goals, scorer ids with one entry
 * per goal, and ratings keyed by player id.
 */
package com.zenritro.android.objects;

import java.util.ArrayList;
import java.util.Map;

public class StatsObj {
    public String team_code;

    public int goalsFor;
    public int goalsAgainst;
    public int corners;
    public int free_kicks;

    public int shots_on;
    public int shots_off;
    public int offsides;

    public int possession;

    public ArrayList<Long> scorerIds;

    public Map<Long, Float> playerRatings;

    public long fixture_id;
}
