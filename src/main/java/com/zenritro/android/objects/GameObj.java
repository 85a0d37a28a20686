/*
 * Lazily created singleton that loads every team once from the teams adapter into a static list
 * and answers lookups from that snapshot. Each lookup is a linear scan over the cached teams and
 * returns null, 0 or an empty string when nothing matches. The list is only reloaded when reset is
 * called and current then builds a new instance.
 */
package com.zenritro.android.objects;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.TeamModel;

import java.util.ArrayList;

public class GameObj {
    
    private static GameObj current;
    static ArrayList<TeamModel> allTeams;
        
    /**
     * Dropping the instance makes the next current call rebuild it and reload the team list.
     */
    public static void reset() {
        current = null;
    }
    
    public static GameObj current() {
        if (current == null) {
            current = new GameObj();
        }
        
        return current;
    }
    
    private GameObj() {
       allTeams = DatabaseManager.current().teamsAdapter.getAllTeams();
    }
    
    public boolean teamExistsWithName(String name) {
                            
        for (TeamModel team : GameObj.allTeams) {
            // Matching ignores case and trims the given name, but not the stored team name.
            if (team.name.toLowerCase().equals(name.trim().toLowerCase())) {
                return true;
            }
        }
         
        return false;
    }

    public ArrayList<Integer> getTeamIds(int league) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // A league of zero or below returns the ids of all teams.
        if (league > 0) {
            for (TeamModel team : GameObj.allTeams) {
                if (team.division == league) {
                    ids.add(team.id);
                }
            }
        } else {
            for (TeamModel team : GameObj.allTeams) {
                ids.add(team.id);
            }
        }
        return ids;
    }
    
    public TeamModel getTeam(long ID) {
        for (TeamModel team : GameObj.allTeams) {
            if (team.id == ID) {
                return team;
            }
        }
        return null;
    }

    public int getTeamId(String name){
        for (TeamModel team : GameObj.allTeams) {
            if (team.name.toLowerCase().equals(name.trim().toLowerCase())) {
                return team.id;
            }
        }
        return 0;
    }

    public int getTeamDivision(int teamId){
        for (TeamModel team : GameObj.allTeams) {
            if (team.id == teamId) {
                return team.division;
            }
        }
        return 0;
    }

    public String getTeamName(int teamId){
        for (TeamModel team : GameObj.allTeams) {
            if (team.id == teamId) {
                return team.name;
            }
        }
        return "";
    }

}
