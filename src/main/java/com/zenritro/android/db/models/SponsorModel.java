/*
 * Holds a sponsor's offer, including the per-game payment and placement and loyalty bonuses, and
 * chooses sponsors for a team from the team's previous league position. Sponsors are grouped by a
 * clubRank tier (1, 4, 15, 30, 45, 60). getSuitableSponsorForTeam draws one sponsor from the tier
 * matching the team, while getAvailableSponsors lists the team's tier together with every tier
 * that has a larger number.
 */
package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.adapters.RanksDBAdapter;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class SponsorModel {

    public long id;
    public String name;
    public int clubRank;
    public long amountPerGame;
    public long winnerBonus;
    public long runnersUpBonus;
    public long thirdPlaceBonus;
    public long loyaltyBonus;

    public void create() {
        DatabaseManager.current().sponsorsDBAdapter.insert(this);
    }

    public void update() {
        DatabaseManager.current().sponsorsDBAdapter.update(this);
    }

    public static SponsorModel getSponsor(long id) {
        return DatabaseManager.current().sponsorsDBAdapter.getSponsor(id);
    }

    public static ArrayList<SponsorModel> getAllSponsors() {
        return DatabaseManager.current().sponsorsDBAdapter.getAllSponsors();
    }

    public static SponsorModel getSuitableSponsorForTeam(long teamId) {
        // The team's previous position decides the tier, and a team with no rank row falls back to
        // tier 60.
        RanksDBAdapter.Rank rank = RanksModel.getRankingByTeamId(teamId);

        ArrayList<SponsorModel> available = new ArrayList<SponsorModel>();

        if (rank == null) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(60);
            available.addAll(sponsorsObjs);
        } else if (rank.previousPosition <= 1) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(1);
            ArrayList<SponsorModel> sponsorsObjs2 = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(4);

            available.addAll(sponsorsObjs);
            available.addAll(sponsorsObjs2);
        } else if (rank.previousPosition <= 4) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(4);
            available.addAll(sponsorsObjs);
        } else if (rank.previousPosition <= 15) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(15);
            available.addAll(sponsorsObjs);
        } else if (rank.previousPosition <= 30) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(30);
            available.addAll(sponsorsObjs);
        } else if (rank.previousPosition <= 45) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(45);
            available.addAll(sponsorsObjs);
        } else if (rank.previousPosition <= 60) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(60);
            available.addAll(sponsorsObjs);
        }

        // The index is requested between 0 and the last position of the combined list, so sponsors
        // from every gathered tier share one draw.
        int index = Utils.getRandomNumberBetween(0.0f, available.size() - 1);

        return available.get(index);
    }

    /**
     * Unlike the single pick above, positions 1 to 15 start at tier 15 here, so tiers 1 and 4 are
     * never part of this list.
     */
    public static ArrayList<SponsorModel> getAvailableSponsors(long teamId) {

        RanksDBAdapter.Rank rank = RanksModel.getRankingByTeamId(teamId);

        ArrayList<SponsorModel> available = new ArrayList<SponsorModel>();

        if (rank == null) {
            // Without a rank the adapter's list is returned directly, replacing the empty list
            // made above.
            available = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(60);
        } else if (rank.previousPosition <= 15) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(15);
            available.addAll(sponsorsObjs);

            sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(30);
            available.addAll(sponsorsObjs);

            sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(45);
            available.addAll(sponsorsObjs);

            sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(60);
            available.addAll(sponsorsObjs);

        } else if (rank.previousPosition <= 30) {
            // Example: previousPosition 20 skips the first branch and gathers tiers 30, 45 and 60
            // in that order.
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(30);
            available.addAll(sponsorsObjs);

            sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(45);
            available.addAll(sponsorsObjs);

            sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(60);
            available.addAll(sponsorsObjs);

        } else if (rank.previousPosition <= 45) {
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(45);
            available.addAll(sponsorsObjs);

            sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(60);
            available.addAll(sponsorsObjs);

        } else if (rank.previousPosition <= 60) {
            // A position above 60 matches no branch and the empty list is returned.
            ArrayList<SponsorModel> sponsorsObjs = DatabaseManager.current().sponsorsDBAdapter.getSponsorsByClubRank(60);
            available.addAll(sponsorsObjs);
        }

        return available;
    }
}
