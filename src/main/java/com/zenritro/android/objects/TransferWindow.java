package com.zenritro.android.objects;

import android.content.Context;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

// Class to manage Transfer windows
public class TransferWindow {
    Context context;

    public TransferWindow(Context base) {
        this.context = base;
    }

    // Method to define when transfer window is open in the system.
    // When both windows are closed, all transfer negotiations are deleted.
    public boolean isTransferWindowOpen() {
        boolean transferWindowOpen = true;
        try {
            // Manage the transfer windows 1 and 2
            if (!window1Open() && !window2Open()) {
                DatabaseManager.current().transferNegotiations.deleteAll();
                transferWindowOpen = false;
            }
        } catch (Exception ex) {
            LogUtils.log.e(getClass().getSimpleName(), ex.getMessage(), ex);
        }
        return transferWindowOpen;
    }

    // Manage transfer window 2
    public boolean window2Open() {
        int matchday = SettingsStore.current().getMatchDay();
        // Open the 'second' transfer window for a period of time
        return (matchday >= 19 && matchday <= 23);
    }

    public boolean window1Open() {
        boolean transferWindowOpen = true;
        int matchday = SettingsStore.current().getMatchDay();

        // on week one, reset the transferred status of all players
        if (matchday == 1) {
            PlayerModel.resetTransferredStatusForAllPlayers();
        }

        // First window covers matchdays 1 to 9 inclusive.
        if (!(matchday >= 1 && matchday <= 9)) {
            transferWindowOpen = false;
        }
        return transferWindowOpen;
    }

}
