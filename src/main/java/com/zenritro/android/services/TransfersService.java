package com.zenritro.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.TransferManager;
import com.zenritro.android.objects.TransferWindow;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

/**
 * Runs the AI transfer market on its own worker thread: once each match day of an open window,
 * every AI club reviews its transfer list, answers the bids it has received (this is how the bids
 * of team 1 get their answers) and recruits for its weak positions.
 */
public class TransfersService extends Service {

    /** How often the worker looks for a new match day, in milliseconds. */
    private static final long PAUSE = 500;

    public static class MyBinder extends Binder {
        private final TransfersService service;

        MyBinder(TransfersService service) {
            this.service = service;
        }

        public TransfersService getService() {
            return service;
        }
    }

    private final IBinder binder = new MyBinder(this);
    private volatile boolean running;
    private Thread worker;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        tradeOnNewDay();
                        // Rests after every look, traded or not, since a day trades only once.
                        Thread.sleep(PAUSE);
                    }
                } catch (InterruptedException e) {
                    // destroyed while resting
                }
            }
        }, getClass().getSimpleName());
        worker.start();
    }

    @Override
    public void onDestroy() {
        running = false;
        worker.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The window is asked once a day, not on every look: while closed it deletes the open
     * negotiations, and on week 1 it clears every player's transferred mark.
     */
    private void tradeOnNewDay() {
        try {
            int season = SettingsStore.current().getSeason();
            // One key per match day, e.g. season 3 day 17 gives 317. This holds only while match
            // days stay below 100.
            int day = season * 100 + SettingsStore.current().getMatchDay();
            // Preseason processing defers the day without marking it, so the day is traded once
            // processing ends.
            if (day == SettingsStore.current().getTransfersTradedDay() || Utils.getPreseasonProcessing())
                return;
            // Marked before trading, so a day whose trading throws is not retried.
            SettingsStore.current().setTransfersTradedDay(day);
            if (new TransferWindow(this).isTransferWindowOpen())
                trade(season);
        } catch (Exception e) {
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /** One failing club does not keep the others out of the market. */
    private void trade(int season) {
        for (int teamId : GameObj.current().getTeamIds(0)) {
            // Team 1 is the human club. Once the service is destroyed, the remaining clubs are
            // skipped.
            if (teamId == 1 || !running)
                continue;
            try {
                TransferManager manager = new TransferManager(teamId);
                manager.reviewTransferList();
                manager.sellPlayers();
                manager.recruitPlayers(season);
            } catch (Exception e) {
                LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }
}
