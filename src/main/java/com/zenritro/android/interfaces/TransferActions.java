/*
 * Callback asking the implementer to recruit players for the given team id.
 */
package com.zenritro.android.interfaces;

public interface TransferActions {
    public void recruitPlayers(int teamid);
}
