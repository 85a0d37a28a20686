/*
 * Reads, picks and stores the formation of one team, held as a dash-separated string of defender,
 * midfielder and striker counts such as 4-4-2. The formation is loaded lazily from the teams
 * adapter and cached in a field, and the count getters and roleForPosition all parse that cached
 * string. determineBestFormation scores each known formation by summing the best fitness-adjusted
 * ratings the squad can field. saveFormation writes the chosen or explicitly set value back
 * through TeamModel.
 */
package com.zenritro.android.objects;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;

public class FormationManager {

    /**
     * An empty string means nothing has been loaded or set yet, and every getter treats it as the
     * cue to fetch or compute.
     */
    private String formation = "";
    int teamId;

    public FormationManager(int _teamId) {
        this.teamId = _teamId;
    }

    public void setFormation(String formation) {
        this.formation = formation;
    }

    /**
     * When no formation is set, the best-scoring one is computed before it is written to the team
     * record.
     */
    public void saveFormation() {
        if (this.formation.equals("")){
            this.formation = determineBestFormation();
        }
        TeamModel team = TeamModel.getTeam(this.teamId);
       team.formation = this.formation;
        team.update();
    }

    public String getFormation() {
        // Loads from the database only when nothing is cached, so a value set through setFormation
        // wins.
        if (this.formation.equals("")) {
            this.formation = DatabaseManager.current().teamsAdapter.getFormation(this.teamId);
            //fall back to a default when no valid formation is stored
            if(formation.length() < 5)
                formation = Constants.Formations.F_4_4_2;
        }
        return this.formation;
    }

    public int getDefenderCount() {
        if (this.formation.equals("")) {
            getFormation();
        }
        // Parses the first dash-separated part, so 4-4-2 gives 4; the midfielder and striker
        // counts read parts 1 and 2 the same way.
        String[] tacticsFormation = this.formation.split("-");
        if (tacticsFormation[0] == "") {
            tacticsFormation[0] = "0";
        }
        int numDefenders = Integer
                .valueOf(tacticsFormation[0]);
        return numDefenders;
    }

    public int getMidfielderCount() {
        if (this.formation.equals("")) {
            getFormation();
        }
        String[] tacticsFormation = this.formation.split("-");
        if (tacticsFormation[1] == "") {
            tacticsFormation[1] = "0";
        }
        int numMidfielders = Integer
                .valueOf(tacticsFormation[1]);
        return numMidfielders;
    }

    public int getStrikerCount() {
        if (this.formation.equals("")) {
            getFormation();
        }
        String[] tacticsFormation = this.formation.split("-");
        if (tacticsFormation[2] == "") {
            tacticsFormation[2] = "0";
        }
        int numStrikers = Integer
                .valueOf(tacticsFormation[2]);
        return numStrikers;
    }

    /**
     * Only a strictly higher total replaces the current pick, so ties keep the earlier formation
     * in Constants.Formations.all, and if no total exceeds zero the result is an empty string.
     */
    public String determineBestFormation() {
        String[] formations = Constants.Formations.all;
        String tactic = "";
        float bestTotal = 0f;
        for (String candidate : formations) {
            float total = bestRatingInFormation(candidate);
            if (total > bestTotal) {
                bestTotal = total;
                tactic = candidate;
            }
        }

        return tactic;
    }

    /**
     * Sums the top N players for each outfield position, with N taken from the formation; the
     * keeper slot is not counted.
     */
    public float bestRatingInFormation(String formation) {
        float ratingTotal = 0f;
        String[] tacticsFormation = formation.split("-");
        int numDefenders = Integer
                .valueOf(tacticsFormation[0]);
        int numMidfielders = Integer
                .valueOf(tacticsFormation[1]);
        int numStrikers = Integer
                .valueOf(tacticsFormation[2]);

        ArrayList<PlayerModel> defenders = new ArrayList<>();
        ArrayList<PlayerModel> midfielders = new ArrayList<>();
        ArrayList<PlayerModel> strikers = new ArrayList<>();

        ArrayList<PlayerModel> squad = PlayerModel.getPlayers(teamId, true);

        // positions: 2 defender, 3 midfielder, 4 forward
        for (int i = 2;
             i <= 4; i++) {
            if (i == 2) {
                ArrayList<PlayerModel> playersForPosition = PlayerModel.getPlayersForPosition(squad, i);
                defenders = Sorter.sortPlayersByRatingAndFitness(playersForPosition);
            } else if (i == 3) {
                ArrayList<PlayerModel> playersForPosition = PlayerModel.getPlayersForPosition(squad, i);
                midfielders = Sorter.sortPlayersByRatingAndFitness(playersForPosition);
            } else if (i == 4) {
                ArrayList<PlayerModel> playersForPosition = PlayerModel.getPlayersForPosition(squad, i);
                strikers = Sorter.sortPlayersByRatingAndFitness(playersForPosition);
            }
        }

        // When a position has fewer players than slots, the empty slots add nothing, so a thin
        // squad scores lower.
        for (int i = 0; i < numDefenders; i++) {
            if (defenders.size() > i)
                ratingTotal += defenders.get(i).getRatingWithFitness();
        }

        for (int i = 0; i < numMidfielders; i++) {
            if (midfielders.size() > i) {
                ratingTotal += midfielders.get(i).getRatingWithFitness();
            }
        }

        for (int i = 0; i < numStrikers; i++) {
            if (strikers.size() > i) {
                ratingTotal += strikers.get(i).getRatingWithFitness();
            }
        }

        return ratingTotal;

    }

    /**
     * Return the role for a lineup position based on the current formation.
     *
     * @param pos player position on the team
     * @return role: 1 goalkeeper, 2 defender, 3 midfielder, 4 striker, 0 otherwise
     */
    public int roleForPosition(int pos) {
        getFormation();
        int defPos = getDefenderCount();
        int midPos = getMidfielderCount();
        int striPos = getStrikerCount();

        // Slot 1 is the keeper, and defenders, midfielders and strikers follow in that order; for
        // 4-4-2 the limits are 5, 9 and 11, so slot 7 is a midfielder and slot 12 returns 0.
        int defLimit = defPos + 1;
        int midLimit = defLimit + midPos;
        int striLimit = midLimit + striPos;

        int role = 0;
        if (pos == 1)
            role = 1;
        else if (pos <= defLimit)
            role = 2;
        else if (pos <= midLimit)
            role = 3;
        else if (pos <= striLimit)
            role = 4;

        return role;
    }
}
