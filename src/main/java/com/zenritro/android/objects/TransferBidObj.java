/*
 * Carries one transfer bid together with the player's details and the bid's outcome.
 */
package com.zenritro.android.objects;

public class TransferBidObj {

    public int id;
    public int playerId;
    public String firstName;
    public String lastName;
    public int age;
    public int position;
    public float playerRating;
    public int sellerTeamId;
    public int bidderTeamId;
    public int playerValue;
    public int amount;
    public boolean rejected;

    /**
     * Divides the rating by 20 and multiplies by 5, so 16 gives 4.0 stars.
     */
    public float get5StarRating() {
        return playerRating / 20 * 5;
    }
}
