/*
 * Records a player's rating for a season and reads those ratings back as a history for that
 * player. Rows are only inserted one at a time or removed in bulk per player; update() and
 * delete() on a single record throw NotImplementedException.
 */
package com.zenritro.android.db.models;

import android.util.SparseArray;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;

public class PlayerGrowthModel extends Model {

    public long id;
    public long playerId;
    public float rating;
    public int season;

    @Override
    public long create() {
        // The new row id is kept on the object so this instance can be identified after the
        // insert.
        id = DatabaseManager.current().playerGrowthDBAdapter.insertRating(this);
        return id;
    }

    public static SparseArray<Float> growthHistory(long playerId) {
        return DatabaseManager.current().playerGrowthDBAdapter.growthHistory(playerId);
    }

    @Override
    public void update() throws NotImplementedException {
        throw new NotImplementedException();
    }

    @Override
    public void delete() throws NotImplementedException {
        throw new NotImplementedException();
    }

    public static void deleteAll(long playerId) {
        DatabaseManager.current().playerGrowthDBAdapter.delete(playerId);
    }
}
