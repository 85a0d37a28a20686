/*
 * Holds one news item about a player and passes inserts, bulk deletes per player, paged reads and
 * read-marking to the player news adapter. create() stamps the current season and matchday from
 * SettingsStore, so an item is filed under the game date on which it is saved rather than when it
 * was built.
 */
package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;

public class PlayerNewsModel extends Model {

  public long id;

  public long playerId;
  public String content = "";
  public boolean read = false;
  public int matchday;
  public int season;

  public PlayerNewsModel() {
    super();
  }

  public PlayerNewsModel(long playerId, String content) {
    this.content = content;
    this.playerId = playerId;
  }

  @Override
  public long create() {

    // Nothing is written for an unset player or empty text; create() then returns the existing id,
    // which is 0 for a fresh object.
    if (playerId > 0 && content != null && content.length() > 0) {
      season = SettingsStore.current().getSeason();
      matchday = SettingsStore.current().getMatchDay();
      read = false;
      this.id = DatabaseManager.current().playerNewsDbAdapter.createNews(this);
    }

    return this.id;
  }

  @Override
  public void update() throws NotImplementedException {
    throw new NotImplementedException();
  }

  @Override
  public void delete() throws NotImplementedException {
    throw new NotImplementedException();
  }

  public static void deleteNews(long playerId) {
    DatabaseManager.current().playerNewsDbAdapter.delete(playerId);
  }

  public static ArrayList<PlayerNewsModel> getNews(long playerId, int offset, int limit) {
    return DatabaseManager.current().playerNewsDbAdapter.getNews(playerId, offset, limit);
  }

  public void markAsRead() {
    // An id of 0 means the item was never saved, so there is no row to mark.
    if (this.id > 0) {
      DatabaseManager.current().playerNewsDbAdapter.markAsRead(this.id);
    }
  }
}
