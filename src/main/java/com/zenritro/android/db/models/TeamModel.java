/*
 * Loads a team and derives figures from its squad: wages, average age and a 0 to 5 rating built
 * from the best eleven. The player list, form and rating are cached on the instance after first
 * use, so a long-lived TeamModel keeps those values; static helpers reload the team or query the
 * teams table directly.
 */
package com.zenritro.android.db.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;

public class TeamModel extends Model {
    public int id;
    public String name;
    public String formation;
    public int managerType;
    public ArrayList<PlayerModel> playerModels;
    public int division;

    private ArrayList<FormModel> form;

    private double teamRating;

    static String TABLE_NAME = "teams";
    static String COLUMN_LEVEL = "level";

    @Override
    public long create() {
        // Teams are not inserted through this model; create() writes nothing and returns 0.
        return 0;
    }

    @Override
    public void update() {
        DatabaseManager.current().teamsAdapter.update(this);
    }

    public static void updateDivision(int division, int teamId) {
        // Writes only the level column, which holds the division, for the row whose id matches
        // teamId.
        ContentValues values = new ContentValues();

        values.put(COLUMN_LEVEL, division);

        SQLiteDatabase db = DatabaseManager.current().getDb();

        db.update(TABLE_NAME, values, " id = ?",
                new String[]{String.valueOf(teamId)});
    }

    @Override
    public void delete() throws NotImplementedException {
        throw new NotImplementedException("delete()");
    }

    public static TeamModel getTeam(int teamId) {
        return DatabaseManager.current().teamsAdapter.getTeam(teamId);
    }

    public static ArrayList<TeamModel> getTeams() {
        return DatabaseManager.current().teamsAdapter.getAllTeams();
    }

    public ArrayList<FormModel> getForm() {
        if (this.form == null) {
            form = FormModel.getForm(this.id);
        }

        return form;
    }

    public long getTeamWages() {
        // getPlayers() fills the cached list first, so the sum uses the position-sorted squad
        // loaded once per instance.
        getPlayers();

        long wages = 0L;

        for (PlayerModel playerModel : this.playerModels) {
            wages += playerModel.wage;
        }

        return wages;
    }

    public ArrayList<PlayerModel> getPlayers() {
        if (this.playerModels == null) {
            this.playerModels = Sorter.sortPlayersByPosition(PlayerModel.getPlayers(this.id, true));
        }

        return this.playerModels;
    }

    public int averagePlayerAge() {
        int total = 0;
        // Reads the cached list without loading it, so getPlayers() must have run first; an empty
        // squad gives 0f/0f, which is NaN, and Math.round turns that into 0.
        for (PlayerModel obj : this.playerModels) {
            total += obj.age;
        }

        return Math.round(((total * 1f) / (this.playerModels.size() * 1f)));
    }

    public int getWages() {
        int wages = 0;

        // Unlike getTeamWages this reloads the squad on every call, bypasses the cache and sums
        // into an int.
        ArrayList<PlayerModel> playerModels = PlayerModel.getPlayers(this.id, true);

        for (PlayerModel obj : playerModels) {
            wages += obj.wage;
        }

        return wages;
    }

    public static long totalWeeklyWages(int teamId) {
        return PlayerModel.weeklyWageForTeam(teamId);
    }

    public static boolean teamNameIsSet() {
        TeamModel team = TeamModel.getTeam(1);
        return (team.name.length() > 0) ? true : false;
    }

    public static int getTeamDivision(int teamId) {
        SQLiteDatabase db = DatabaseManager.current().getDb();

        String sql = "select level from teams where id = ?";

        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(teamId)});

        // Stays 0 when no team row has this id.
        int division = 0;

        if (cur.moveToFirst()) {
            division = cur.getInt(cur.getColumnIndex("level"));
        }

        cur.close();

        return division;
    }


    public static float getTeamRating(int teamId) {

        // A freshly loaded model has no cached rating, so each call recomputes it from the
        // database.
        TeamModel model = getTeam(teamId);

        return model.getRatingOutOf5();
    }

    public float getRatingOutOf5() {
        // A rating of 0 or below is treated as not yet computed, so a zero result is recalculated
        // on every call.
        if (teamRating <= 0) {
            float rating = 0f;

            ArrayList<PlayerModel> models = PlayerModel.getBestEleven(this.id, true);

            for (PlayerModel playerModel : models) {
                rating += playerModel.getRating();
            }

            float count = models.size();

            // Each player rating is taken as out of 100: eleven players totalling 770 give 770 /
            // 1100 = 0.7, which scales to 3.5.
            float val = rating / (100 * count);

            teamRating = 5 * val; // scale the average rating to a value out of 5
        }

        return (float) teamRating;
    }
}
