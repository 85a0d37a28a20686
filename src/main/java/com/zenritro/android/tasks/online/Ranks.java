/*
 * Fetches one page of the online leaderboard and passes the parsed rows and paging data to a
 * callback. The constructor takes the scope flag, offset and limit. run() calls OnlineApi.getRanks
 * with the stored app id and turns each element of "aaData" into a Rank. It reads the total from
 * "iTotalRecords" and takes the caller's own rank and country when they are present. A static flag
 * skips a run while another is in progress, and a skipped run calls no callback.
 */
package com.zenritro.android.tasks.online;

import com.zenritro.android.services.OnlineApi;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ranks implements Runnable {

    /**
     * Shared by all instances. It is set at the start of a fetch and cleared after the callback
     * returns, on both success and error.
     */
    static boolean inProgress;
    ArrayList<Rank> ranksItems;
    RanksCallback callback;
    Boolean worldwide;

    String TAG = this.getClass().getSimpleName();

    int offset;
    int limit;

    public Ranks(Boolean worldwide, int offset, int limit, RanksCallback callback) {
        this.offset = offset;
        this.limit = limit;
        this.callback = callback;
        this.worldwide = worldwide;
    }

    @Override
    public void run() {
        try {
            if (!inProgress) {
                inProgress = true;
                ranksItems = new ArrayList<Rank>();
                String appId = SettingsStore.current().getAppId();
                JSONObject json = OnlineApi.getRanks(appId, worldwide, offset, limit);
                JSONArray ranks = json.getJSONArray("aaData");
                int total = json.getInt("iTotalRecords");

                // Fallbacks when the response has no "country" or "rank" key: "N/A" and 0.
                String countryStr = "N/A";
                if(json.has("country")) {
                    countryStr = json.getString("country");
                }

                if (ranks != null) {
                    for (int i = 0; i < ranks.length(); i++) {
                        JSONObject row = ranks.getJSONObject(i);
                        // Each row nests the player's details under "account". A missing key
                        // throws, and the whole page is reported through onError.
                        JSONObject account = row.getJSONObject("account");
                        Rank rank = new Rank();
                        rank.points = row.getInt("points");
                        rank.goalDifference = row.getInt("goal_difference");
                        rank.position = row.getInt("current_position");
                        rank.previousPosition = row.getInt("previous_position");
                        rank.appId = account.getString("app_id");
                        rank.country = account.getString("country");
                        rank.name = account.getString("name");
                        rank.team = account.getString("team");
                        ranksItems.add(rank);
                    }
                }

                int myRank = 0;
                if(json.has("rank")) {
                    myRank = json.getInt("rank");
                }

                // end is offset plus limit, not the number of rows received: offset 20 and limit
                // 10 give end 30 even if only 4 rows come back.
                int end = offset + limit;

               callback.onFinished( myRank, countryStr, ranksItems, total, offset, end);
               // Cleared only after onFinished returns, so a run started on another thread while
               // the callback executes is skipped.
               inProgress = false;
            }
        } catch (Exception e) {
            LogUtils.log.e(TAG, e.getMessage(), e);
            callback.onError(e.getMessage());
            inProgress = false;
        }
    }

    public interface RanksCallback {
        void onError(String error);
        void onFinished(int myRank, String myCountry, ArrayList<Rank> ranks, int total, int start, int end);
    }

    /**
     * One leaderboard row: points, goal difference, current and previous position, and the
     * account's app id, country, name and team.
     */
    public class Rank {
        public int points;
        public int goalDifference;
        public int position;
        public int previousPosition;
        public String appId;
        public String country;
        public String name;
        public String team;
    }

}
