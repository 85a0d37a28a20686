/*
 * Reads and writes the teams table as TeamModel objects, and converts stored position codes to
 * engine tactic lines. The team name is stored in the code column and the division in the level
 * column. The position helpers act on player data rather than on the teams table: one goes through
 * DatabaseManager.current().playersAdapter and the others go through PlayerModel's static methods.
 * Those helpers therefore depend on the current database manager being available.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.engine.utility.Tactics;

import java.util.ArrayList;

public class TeamsAdapter extends BaseDBAdapter {

    private static final String DATABASE_TABLE = "teams";

    /**
     * Column names used with getColumnIndex when a row is copied into a TeamModel.
     */
    public static String COLUMN_ID = "id";
    public static String COLUMN_MANAGER_TYPE = "manager_type";
    public static String COLUMN_CODE = "code"; // holds the team name
    public static String COLUMN_LEVEL = "level";

    public static String COLUMN_FORMATION = "formation";

    public TeamsAdapter(SQLiteDatabase _db) {
        this.db = _db;
        precompileStatements();
        LogUtils.log.i(LOG_TAG, "initialized");
    }

    @Override
    protected void precompileStatements() {

    }

    /**
     * Overwrites all four data columns of the row matching team.id: name binds to code and
     * division binds to level.
     */
    public void update(TeamModel team) {
        String sql;

        sql = "update teams set manager_type = ?,code = ?, level = ?, formation = ? where id = ?";

        SQLiteStatement stmt_update = db.compileStatement(sql);

        stmt_update.bindLong(1,team.managerType);
        stmt_update.bindString(2,team.name);
        stmt_update.bindLong(3,team.division);
        stmt_update.bindString(4,team.formation);
        stmt_update.bindLong(5,team.id);

        stmt_update.execute();
        stmt_update.clearBindings();
        stmt_update.close();
    }


    /**
     * When no row has this id, the result is a new, empty TeamModel rather than null, so absence
     * cannot be detected with a null check; a match replaces that object with a filled-in one.
     */
    public TeamModel getTeam(long id) {
        TeamModel teamObj = new TeamModel();
        String sql = "select * from teams where id = ?";

        Cursor results = db.rawQuery(sql, new String[] { String.valueOf(id) });
        if (results.moveToFirst()) {
            teamObj = new TeamModel();
            teamObj.id = results.getInt(results.getColumnIndex(COLUMN_ID));
            teamObj.managerType = results.getInt(results.getColumnIndex(COLUMN_MANAGER_TYPE));
            teamObj.name = results.getString(results.getColumnIndex(COLUMN_CODE));
            teamObj.division = results.getInt(results.getColumnIndex(COLUMN_LEVEL));
            teamObj.formation = results.getString(results.getColumnIndex(COLUMN_FORMATION));
        }
        results.close();
        return teamObj;
    }

    /**
     * Returns every team with no defined order, or an empty list when the table has no rows.
     */
    public ArrayList<TeamModel> getAllTeams() {
        ArrayList<TeamModel> teamModels = new ArrayList<>();
        String sql = "select * from teams";

        Cursor results = db.rawQuery(sql, new String[] {  });
        if (results.moveToFirst()) {
            do {
                TeamModel teamObj = new TeamModel();
                teamObj.id = results.getInt(results.getColumnIndex(COLUMN_ID));
                teamObj.managerType = results.getInt(results.getColumnIndex(COLUMN_MANAGER_TYPE));
                teamObj.name = results.getString(results.getColumnIndex(COLUMN_CODE));
                teamObj.division = results.getInt(results.getColumnIndex(COLUMN_LEVEL));
                teamObj.formation = results.getString(results.getColumnIndex(COLUMN_FORMATION));

                teamModels.add(teamObj);
            } while (results.moveToNext());
        }
        results.close();
        return teamModels;
    }

    /**
     * Returns an empty string when no team has this id.
     */
    public String getFormation(long team_id) {
        String formation = "";
        String sql = "select * from teams where id = ?";

        Cursor results = db.rawQuery(sql, new String[] { String.valueOf(team_id) });
        if (results.moveToFirst()) {
            formation = results.getString(results.getColumnIndex(COLUMN_FORMATION));
        }
        results.close();
        return formation;
    }

    /**
     * Maps a stored position code to the engine's tactic line, for example
     * Constants.Positions.STRIKER to FORWARD; any other code gives null, which callers must
     * handle.
     */
    public static Tactics.TacticLine db2enum(int pos) {
        Tactics.TacticLine posEnum;
        switch(pos) {
            case Constants.Positions.GOALKEEPER:
                posEnum = Tactics.TacticLine.GK;
                break;
            case Constants.Positions.DEFENDER:
                posEnum = Tactics.TacticLine.DEFENDER;
                break;
            case Constants.Positions.MIDFIELDER:
                posEnum = Tactics.TacticLine.MIDFIELDER;
                break;
            case Constants.Positions.STRIKER:
                posEnum = Tactics.TacticLine.FORWARD;
                break;
            default:
                posEnum = null;
        }
        return posEnum;
    }

    /**
     * Sets the position of play to 0 for each player returned by getPlayers(team_id, true) and
     * saves each player with update(); the loop runs over a copy of the returned list.
     */
    public void clearAllPositions(long team_id) {
        ArrayList<PlayerModel> returnPlayers = DatabaseManager.current().playersAdapter.getPlayers(team_id,true);
        ArrayList<PlayerModel> players = new ArrayList<PlayerModel>();

        for (PlayerModel pm : returnPlayers) {
            players.add(pm);
        }

        for (PlayerModel obj: players) {
            obj.updatePositionOfPlay(0);
            obj.update();
        }

    }

    /**
     * Linear scan that returns the first player whose picked_for_position equals position, or null
     * when no player holds it.
     */
    public PlayerModel getPlayerForPosition(int position,long team_id) {
        ArrayList<PlayerModel> players = PlayerModel.getPlayers(team_id,true);

        for (PlayerModel obj: players) {
            if (obj.picked_for_position == position) {
                return obj;
            }
        }
        return null;

    }

    /**
     * Delegates entirely to PlayerModel.clearPosition for this position and team.
     */
    public void removePlayersFromPosition(int position, long team_id) {
        PlayerModel.clearPosition(position,team_id);
    }

}
