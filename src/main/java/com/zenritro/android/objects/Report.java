/*
 * Applies a finished match to the database in one transaction: it marks the fixture played,
 * updates each team's season record, form, player growth and player stats, charges weekly wages,
 * credits ticket and sponsor income, and then generates match-result content. Callers must set
 * fixtureId, the scores, both team ids, playersMap and stats before calling submitMatchReport.
 * stats and playersMap are keyed by the same team names, which GameObj turns into team ids. If an
 * exception is thrown inside the transaction, it is rolled back so none of these writes are
 * committed.
 */
package com.zenritro.android.objects;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.FormModel;
import com.zenritro.android.db.models.HistoryModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.PlayerNewsModel;
import com.zenritro.android.db.models.PlayerStatModel;
import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.tasks.content.MatchResultsContentGenerator;
import com.zenritro.android.tasks.content.SponsorshipDealContentGenerator;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class Report {
    public long fixtureId;

    public int homeScore;
    public int awayScore;

    public int homeTeam;
    public int awayTeam;

    /**
     * Each team name that is a key of stats must map to a list here, because that list is walked
     * for growth and per-player stats.
     */
    public Map<String, ArrayList<PlayerModel>> playersMap;

    /**
     * Keyed by team name, each entry seen from that team's side, so goalsFor is that team's goals;
     * the per-team loop and opponent() both run over these keys.
     */
    public Map<String, StatsObj> stats;

    public void submitMatchReport() {
        FixtureModel fixtureObj = FixtureModel.getFixture(fixtureId);

        // An already played fixture is skipped entirely, so submitting the same report twice does
        // not count the match twice.
        if (!fixtureObj.played) {
            try {
                // Every write from here until the commit belongs to one transaction.
                DatabaseManager.current().beginTransaction();

                fixtureObj.homeScore = homeScore;
                fixtureObj.awayScore = awayScore;
                fixtureObj.played = true;

                fixtureObj.update();

                // update stats

                Set<String> teamNames = stats.keySet(); // get the teamnames
                int season = SettingsStore.current().getSeason();

                for (String teamname : teamNames) {
                    int teamId = GameObj.current().getTeamId(teamname);

                    HistoryModel seasonStats = HistoryModel.getStat(teamId, season);
                    StatsObj matchStats = stats.get(teamname);

                    // Bumps played and wins or draws, adds goals, and writes one form entry for
                    // this team.
                    updateFormAndStats(seasonStats, matchStats);

                    ArrayList<PlayerModel> players = playersMap.get(teamname);

                    // Growth runs before the stat update, and both use the same ratings map keyed
                    // by player id.
                    PlayerModel.growPlayers(matchStats.playerRatings, players);
                    updatePlayerStats(players, seasonStats, matchStats, teamname, teamNames, season);

                    int gw = SettingsStore.current().getMatchDay();

                    // do wages this game week
                    long weekWages = TeamModel.totalWeeklyWages(seasonStats.teamId);

                    AccountModel acc = new AccountModel();
                    // Wages are withdrawn once per team in stats, labelled with the current match
                    // day as the game week.
                    acc.withdraw(weekWages, "Wages for game week " + gw, true, seasonStats.teamId);
                }

                // Only the home team gets ticket income, priced on its own division and stadium
                // attendance.
                depositTicketSales(homeTeam);

                //
                // *** deposit payment from sponsors ***
                //
                // if the current team doesn't have a sponsorship deal this season
                // find a suitable one
                // ==> deposit the deal money
                //
                depositSponsorFunding(homeTeam);
                // Both sides go through the sponsor step, which either pays an existing deal for
                // this season or finds a new sponsor.
                depositSponsorFunding(awayTeam);

                //
                // generate content: match results
                //
                int matchday = SettingsStore.current().getMatchDay();

                // Results content is built once for each side, and both share the same stats map.
                MatchResultsContentGenerator homeMatchResults = new MatchResultsContentGenerator();
                homeMatchResults.setData(homeTeam, stats, season, matchday);
                homeMatchResults.execute();

                MatchResultsContentGenerator awayMatchResults = new MatchResultsContentGenerator();
                awayMatchResults.setData(awayTeam, stats, season, matchday);
                awayMatchResults.execute();

                // Commits only after every step above has succeeded.
                DatabaseManager.current().commitTransaction();
            } catch (Exception e) {
                LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);

                // Rolling back here also keeps the fixture unplayed, since its update was made
                // inside the same transaction.
                DatabaseManager.current().rollbackTransaction();
            }
        }
    }

    /**
     * The income is attendance times a per-seat price: division 1 has its own price and every
     * other division uses the shared one, so 10000 fans at price P gives 10000P.
     */
    private void depositTicketSales(int teamId) {
        int div = TeamModel.getTeamDivision(teamId);
        int attendance = DatabaseManager.current().stadiumsDBAdapter.getAttendance(teamId);

        int amount;
        if (div == 1) {
            amount = attendance * Constants.TicketPrice.DIVISION_1_PRICE;
        } else {
            amount = attendance * Constants.TicketPrice.DIVISION_2_AND_3_PRICE;
        }

        AccountModel acc = new AccountModel();
        acc.deposit(amount, "stadium ticket sales", teamId);
    }

    /**
     * The result is read from this team's side: 2-1 adds a win and a "W" form entry, and adds 2 to
     * goalsFor and 1 to goalsAgainst. A loss raises no counter besides played.
     */
    private void updateFormAndStats(HistoryModel seasonStats, StatsObj matchStats) {
        seasonStats.played++;

        if (matchStats.goalsFor > matchStats.goalsAgainst) {
            seasonStats.wins++;

            FormModel formObj = new FormModel();
            formObj.result = "W";
            formObj.teamId = seasonStats.teamId;

            formObj.create();
        } else if (matchStats.goalsFor == matchStats.goalsAgainst) {
            seasonStats.draws++;

            FormModel formObj = new FormModel();
            formObj.result = "D";
            formObj.teamId = seasonStats.teamId;

            formObj.create();
        } else {
            FormModel formObj = new FormModel();
            formObj.result = "L";
            formObj.teamId = seasonStats.teamId;

            formObj.create();
        }

        seasonStats.goalsFor += matchStats.goalsFor;
        seasonStats.goalsAgainst += matchStats.goalsAgainst;

        seasonStats.update(); // update db
    }

    /**
     * Records one appearance for each listed player and counts goals as that player's occurrences
     * in scorerIds, so [7, 9, 7] gives player 7 two goals.
     */
    private void updatePlayerStats(ArrayList<PlayerModel> players, HistoryModel seasonStats, StatsObj matchStats, String teamname, Set<String> teamNames, int season) {
        TeamModel team = GameObj.current().getTeam(seasonStats.teamId);
        int goals;
        String content;

        for (PlayerModel player : players) {
            // A player with teamId 0 is skipped with a warning and gets no appearance, goals or
            // rating.
            if (player.teamId == 0) {
                LogUtils.log.w(getClass().getSimpleName(), "Player teamId is 0!");
                continue;
            }

            PlayerStatModel pStat = new PlayerStatModel();

            pStat.loadCurrentStats(player, season);

            pStat.appearances++;
            pStat.division = team.division;

            goals = 0;
            for (long i : matchStats.scorerIds) {
                if (i == player.id) {
                    goals++;
                }
            }

            // Only scorers get a news item, worded in the singular for one goal and the plural for
            // more.
            if (goals == 1) {
                content = "Scored " + goals + " goal for " + teamname + " against " + opponent(teamname, teamNames) + ".";
                PlayerNewsModel playerNewsObj = new PlayerNewsModel(player.id, content);

                playerNewsObj.create();
            } else if (goals > 1) {
                content = "Scored " + goals + " goals for " + teamname + " against " + opponent(teamname, teamNames) + ".";

                PlayerNewsModel playerNewsObj = new PlayerNewsModel(player.id, content);
                playerNewsObj.create();
            }

            pStat.goals += goals;

            // A stored average of 0 counts as no rating yet. Otherwise the new value is the mean
            // of the old average and this match, so recent games weigh more: 6.0 followed by 8.0
            // gives 7.0.
            if (pStat.avgRating == 0) {
                pStat.avgRating = matchStats.playerRatings.get(player.id);
            } else {
                pStat.avgRating = (pStat.avgRating + matchStats.playerRatings.get(player.id)) / 2;
            }

            pStat.update();
        }
    }

    /**
     * With a deal for this season, the sponsor's per-game amount is paid. Without one, a suitable
     * sponsor is looked up, content is generated and the same per-game amount is paid, except for
     * team 1, which then gets nothing.
     */
    private void depositSponsorFunding(int teamId) {
        //
        // get this season's sponsorship
        // if this is null try to find a suitable sponsor
        //
        int season = SettingsStore.current().getSeason();

        SponsorshipModel sponsorshipObj = SponsorshipModel.getSponsorshipBySeason(season, teamId);

        if (sponsorshipObj != null) {
            SponsorModel sponsor = SponsorModel.getSponsor(sponsorshipObj.sponsorId);

            AccountModel acc = new AccountModel();
            acc.deposit(sponsor.amountPerGame, "Sponsor (" + sponsor.name + ")", teamId);
        } else if (teamId != 1) {
            // team 1 gets no automatic sponsorship deal
            SponsorModel sponsor = SponsorModel.getSuitableSponsorForTeam(teamId);

            //
            // generate content: sponsorship deal
            //
            int matchday = SettingsStore.current().getMatchDay();

            SponsorshipDealContentGenerator contentGenerator = new SponsorshipDealContentGenerator();
            contentGenerator.setData(sponsor, season, matchday, teamId);
            contentGenerator.execute();

            AccountModel acc = new AccountModel();
            acc.deposit(sponsor.amountPerGame, "Sponsor (" + sponsor.name + ")", teamId);
        }
    }

    /**
     * Returns the first key that differs from currentTeam, which is the other side when there are
     * two keys, or an empty string when there is none.
     */
    private String opponent(String currentTeam, Set<String> teamNames) {
        for (String teamname : teamNames) {
            if (!teamname.equals(currentTeam)) {
                return teamname;
            }
        }

        return "";
    }
}
