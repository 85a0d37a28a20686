/*
 * Contract letting player-creation steps read the shared CreatePlayerActivity.PlayerData and write
 * back each chosen field, from named attribute values to team, position, cost and names.
 */
package com.zenritro.android.interfaces;

import com.zenritro.android.activities.CreatePlayerActivity;

public interface PlayerCreateCallback {

    public CreatePlayerActivity.PlayerData getPlayerData();

    public void setAttribute(String attribute, int value);

    public void setTeamid(int teamid);

    public void setPosition(int position);

    public void setCostPerRating(float costPerRating);

    public void setFirstName(String firstName);

    public void setLastName(String lastName);

}
