/*
 * Holds one transfer offer for a player and writes it to the transfer_negotiations table. create
 * inserts the offer through a compiled statement with positional bindings and keeps the new id.
 * delete removes the row by that id, and update always throws NotImplementedException. processed
 * treats any non-empty response as handled, and the two name getters look up teams through the
 * adapters on DatabaseManager.current().
 */
package com.zenritro.android.db.models;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;
import com.zenritro.android.utils.LogUtils;

public class TransferNegotiationModel extends Model {

    String DATABASE_TABLE = "transfer_negotiations";

    public long id;
    public long playerId;
    public long bidderTeamId;
    public long amount;
    /**
     * An empty string means no reply yet. processed calls equals on this field, so it must never
     * be set to null.
     */
    public String response = "";
    public boolean accepted;
    public boolean loan;

    public TransferNegotiationModel() {

    }

    public boolean processed() {
        return !response.equals("");
    }

    public String getPlayerTeamName() {
        PlayerModel player = DatabaseManager.current().playersAdapter.getPlayer(playerId);
        return player.getTeamName();
    }

    public String getBidderTeamName() {
        TeamModel bidderTeam = DatabaseManager.current().teamsAdapter.getTeam(bidderTeamId);
        return bidderTeam.name;
    }

    @Override
    public long create() {
        id = createNegotiation();
        return id;
    }

    @Override
    public void update() throws NotImplementedException {
        throw new NotImplementedException();
    }

    @Override
    public void delete() throws NotImplementedException {
        db.delete(DATABASE_TABLE, "id = ? ", new String[]{String.valueOf(id)});
    }

    private long createNegotiation() {

        long negotitationId;

        try {
            String sql = "INSERT INTO " + DATABASE_TABLE
                    + " (player_id,bidder_team_id,amount,response,accepted,loan) VALUES (?,?,?,?,?,?)";
            SQLiteStatement stmt_insert_negotiation = db.compileStatement(sql);
            stmt_insert_negotiation.bindLong(1, playerId);
            stmt_insert_negotiation.bindLong(2, bidderTeamId);
            stmt_insert_negotiation.bindLong(3, amount);
            stmt_insert_negotiation.bindString(4, response);
            // Booleans are bound as the text "true" or "false" rather than 1 or 0, so reads of
            // these columns must compare against those strings.
            stmt_insert_negotiation.bindString(5, String.valueOf(accepted));
            stmt_insert_negotiation.bindString(6, String.valueOf(loan));

            negotitationId = stmt_insert_negotiation.executeInsert();
            stmt_insert_negotiation.clearBindings();
            stmt_insert_negotiation.close();
        } catch (SQLiteException e) {
            negotitationId = 0;
            LogUtils.log.e("TransferNegotiationModel", e.getMessage(), e);
        }

        return negotitationId;
    }
}
