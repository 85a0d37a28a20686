/*
 * Holds one stats row per player, team and season (appearances, goals, clean sheets, transfer
 * amount, average rating) and wraps the player stats adapter; unlike the other models it does not
 * extend Model. loadCurrentStats makes sure a row exists for the player's current team and season,
 * inserting a zeroed one if absent, and then copies that row's values into this object.
 */
package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.objects.GameObj;

import java.util.ArrayList;

public class PlayerStatModel {

  public static final int LOAN = -1;
  public static final int FREE = -2;

  /**
   * Every counter starts at zero, so a row created from a fresh instance records no matches yet.
   */
  public PlayerStatModel() {
    this.id = 0;
    this.playerId = 0;
    this.teamId = 0;
    this.season = 0;
    this.division = 0;
    this.appearances = 0;
    this.goals = 0;
    this.cleanSheets = 0;
    this.transferAmount = 0L;
    this.avgRating = 0f;
  }

  public long id;
  public long playerId;
  public int teamId;
  public int season;
  public int division;
  public int appearances;
  public int goals;
  public int cleanSheets;
  public long transferAmount;
  public float avgRating;

  public void create() {
    this.id = DatabaseManager.current().playerStatsDBAdapter.create(this);
  }

  public void update() {
    DatabaseManager.current().playerStatsDBAdapter.update(this);
  }

  public String getTeamName() {
    return GameObj.current().getTeamName(this.teamId);
  }

  public static void deletePlayerStats(long playerId) {
    DatabaseManager.current().playerStatsDBAdapter.delete(playerId);
  }

  /**
   * The lookup uses the player's current teamId, so a row for a former team in the same season
   * does not count.
   */
  public static boolean hasStatsForTeamAndSeason(PlayerModel player, int season) {
    PlayerStatModel stat =
        DatabaseManager.current().playerStatsDBAdapter.currentStat(player.id, season, player.teamId);

    return (stat != null);
  }

  public static PlayerStatModel currentStat(long playerId, int season, long teamId) {
    return DatabaseManager.current().playerStatsDBAdapter.currentStat(playerId, season, teamId);
  }

  /**
   * Example: a player who moved to team 7 has no row for season 3 and team 7, so one is inserted
   * with team 7's division and zero counts, and this object then carries that new row's id.
   */
  public void loadCurrentStats(PlayerModel player, int season) {
    PlayerStatModel stat =
        DatabaseManager.current().playerStatsDBAdapter.currentStat(player.id, season, player.teamId);

    if (stat == null) {
      stat = new PlayerStatModel();
      stat.teamId = player.teamId;
      stat.playerId = player.id;
      stat.season = season;
      stat.division = GameObj.current().getTeam(player.teamId).division;
      stat.create();
    }

    // Copying field by field fills the caller's own instance instead of handing back the object
    // from the adapter.
    this.id = stat.id;
    this.playerId = stat.playerId;
    this.teamId = stat.teamId;
    this.season = stat.season;
    this.division = stat.division;
    this.appearances = stat.appearances;
    this.goals = stat.goals;
    this.cleanSheets = stat.cleanSheets;
    this.transferAmount = stat.transferAmount;
    this.avgRating = stat.avgRating;
  }

  public static ArrayList<PlayerStatModel> getPlayerStats(long playerId) {
    return DatabaseManager.current().playerStatsDBAdapter.getPlayerStats(playerId);
  }
}
