/*
 * Builds a headline and a one-sentence report of one team's latest result and saves them as a team
 * news record. setData must be called before the task runs. It supplies the team, a stats map
 * keyed by team name, and the season and matchday stamped on the news. doInBackground finds the
 * fixture through the team's own stats entry and works out whether the team played at home or
 * away. It then picks win, loss or draw wording and saves a TeamNewsModel; any exception is logged
 * and stops the remaining steps.
 */
package com.zenritro.android.tasks.content;

import android.os.AsyncTask;

import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.TeamNewsModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.StatsObj;
import com.zenritro.android.utils.LogUtils;

import java.util.Map;

public class MatchResultsContentGenerator extends AsyncTask<Void, Void, Void> {

    private int teamId;
    int season;
    int matchday;

    private String title;
    private String content;

    /**
     * Keyed by team name, not id. The selected team's entry supplies both the fixture id and the
     * goal counts used in the wording.
     */
    Map<String, StatsObj> stats;

    public void setData(int teamId, Map<String, StatsObj> stats, int season, int matchday) {
        this.teamId = teamId;
        this.stats = stats;
        this.season = season;
        this.matchday = matchday;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            String teamName = GameObj.current().getTeamName(teamId);

            // The fixture is reached through the selected team's stats entry, so the map must hold
            // an entry under that exact name. A missing entry throws inside the try, and no news
            // is saved.
            FixtureModel fixture = FixtureModel.getFixture(stats.get(teamName).fixture_id);
            String homeTeam = fixture.getHomeTeamName();
            String awayTeam = fixture.getAwayTeamName();

            if (teamName.equals(homeTeam)) {
                // home team
                String score = stats.get(homeTeam).goalsFor + "-" + stats.get(homeTeam).goalsAgainst;
                if (stats.get(homeTeam).goalsFor > stats.get(homeTeam).goalsAgainst) {
                    // beat by
                    title = String.format(" %s beat %s ", homeTeam, awayTeam);
                    content = String.format("%s beat %s %s at home.", homeTeam, awayTeam, score);
                } else if (stats.get(homeTeam).goalsFor < stats.get(homeTeam).goalsAgainst) {
                    // lost to
                    title = String.format(" %s lose to %s ", homeTeam, awayTeam);
                    content = String.format("%s were beaten by %s %s at home.", homeTeam, awayTeam, score);
                } else {
                    // level
                    title = String.format(" %s level with %s ", homeTeam, awayTeam);
                    content = String.format("%s drew with %s %s at home.", homeTeam, awayTeam, score);
                }
            } else if (teamName.equals(awayTeam)) {
                // away team
                String score = stats.get(awayTeam).goalsAgainst + "-" + stats.get(awayTeam).goalsFor;
                if (stats.get(awayTeam).goalsFor > stats.get(awayTeam).goalsAgainst) {
                    // beat by
                    title = String.format(" %s beat %s ", awayTeam, homeTeam);
                    content = String.format("%s beat %s %s away from home.", awayTeam, homeTeam, score);
                } else if (stats.get(awayTeam).goalsFor < stats.get(awayTeam).goalsAgainst) {
                    // lost to
                    title = String.format(" %s lose to %s ", awayTeam, homeTeam);
                    content = String.format("%s were beaten by %s %s away from home.", awayTeam, homeTeam, score);
               } else {
                    // level
                    title = String.format(" %s level with %s ", awayTeam, homeTeam);
                    content = String.format("%s drew with %s %s away from home.", awayTeam, homeTeam, score);
                }
            }
            // Reached after either branch; the record carries the team, season and matchday given
            // to setData.
            TeamNewsModel newsModel = new TeamNewsModel();
            newsModel.teamId = teamId;
            newsModel.title = title;
            newsModel.content = content;
            newsModel.season = season;
            newsModel.matchday = matchday;
            newsModel.create();
        } catch (Exception e) {
            // Failures from the lookup or the save are only logged; the task still completes and
            // returns null.
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return null;
    }
}
