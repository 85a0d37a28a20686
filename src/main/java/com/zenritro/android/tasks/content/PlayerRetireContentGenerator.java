/*
 * Writes a retirement news item for a player and marks the player retired. setData supplies the
 * player, season and matchday. doInBackground acts only when the player's teamId is positive. It
 * loads the player's stat rows, collects the names of other teams found in them, and phrases
 * either a list of former clubs or a one-club line. It calls retire() on the player before
 * creating the TeamNewsModel; an exception at any step is logged and skips the steps after it.
 */
package com.zenritro.android.tasks.content;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.PlayerStatModel;
import com.zenritro.android.db.models.TeamNewsModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;

public class PlayerRetireContentGenerator extends AsyncTask<Void, Void, Void> {

    private PlayerModel player;

    int season;
    int matchday;

    private String title;
    private String content;

    /**
     * Maps team id to team name for each team other than the current one. A team seen in many stat
     * rows is stored once, because put on an existing key replaces the value. SparseArray keeps
     * keys sorted ascending, so clubs are listed in team-id order.
     */
    SparseArray<String> otherTeams = new SparseArray<String>();

    public void setData(PlayerModel player, int season, int matchday) {
        this.season = season;
        this.matchday = matchday;
        this.player = player;
    }

    /**
     * Walks every stat row and skips rows whose team is the player's current team.
     */
    private void evaluate(ArrayList<PlayerStatModel> stats) {
        for (PlayerStatModel model : stats) {
            if (model.teamId != player.teamId) {
                otherTeams.put(model.teamId, GameObj.current().getTeamName(model.teamId));
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A teamId of zero or below skips everything: no stats lookup, no retire call and no
            // news.
            if (player.teamId > 0) {

                ArrayList<PlayerStatModel> stats = PlayerStatModel.getPlayerStats(player.id);
                evaluate(stats);
                String currentTeam = GameObj.current().getTeamName(player.teamId);
                String moreContent;
                if (otherTeams.size() > 0) {
                    String teams = "";
                    // Three or more clubs are joined with commas, with "and" before the last:
                    // names A, B and C give "A, B and C".
                    if (otherTeams.size() > 2) {
                        for (int i = 0; i < otherTeams.size(); i++) {
                            if (i == 0) {
                                teams = otherTeams.get(otherTeams.keyAt(i));
                            } else if (i == otherTeams.size() - 1) {
                                teams += " and " + otherTeams.get(otherTeams.keyAt(i));
                            } else {
                                teams += ", " + otherTeams.get(otherTeams.keyAt(i));
                            }
                        }
                    } else if (otherTeams.size() == 2) {
                        teams = otherTeams.get(otherTeams.keyAt(0)) + " and " + otherTeams.get(otherTeams.keyAt(1));
                    } else {
                        teams = otherTeams.get(otherTeams.keyAt(0));
                    }

                    moreContent = String.format("Before joining %s he previously played for %s.", currentTeam, teams);
                } else {
                    moreContent = String.format("He has spent his entire career at %s.", currentTeam);
                }

                title = String.format("%s retires!", player.lastName);
                // Age is inserted with %s, so it appears in its plain string form.
                content = String.format("%s has retired from football at the age of %s. %s", player.lastName, player.age, moreContent );

                // retire() runs before the news is created, so a failure in create() leaves the
                // player retired without a news entry.
                player.retire();

                TeamNewsModel newsModel = new TeamNewsModel();
                newsModel.teamId = player.teamId;
                newsModel.title = title;
                newsModel.content = content;
                newsModel.season = season;
                newsModel.matchday = matchday;
                newsModel.create();
            }

        } catch (Exception e) {
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return null;
    }

}
