package com.zenritro.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.MatchDay;
import com.zenritro.android.objects.Report;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

/**
 * Plays the AI fixtures of the current match day on its own worker thread, one at a time, and
 * reports the day's progress to the boardroom. It reads the match day afresh before each fixture,
 * so it follows AiFixturesService into the next day or season without being told, and rests while
 * the season processing rewrites the fixtures.
 */
public class FixturesService extends Service {

    /** How long the worker rests when there is nothing to play, in milliseconds. */
    private static final long PAUSE = 500;

    public static class MyBinder extends Binder {
        private final FixturesService service;

        MyBinder(FixturesService service) {
            this.service = service;
        }

        public FixturesService getService() {
            return service;
        }
    }

    private final IBinder binder = new MyBinder(this);
    /**
     * volatile so the worker sees onDestroy clear it without taking a lock.
     */
    private volatile boolean running;
    private Thread worker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the worker starts, so its first check passes.
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        // After a played fixture the loop goes straight on to the next one. Only
                        // an idle or failed pass rests.
                        if (!playNextFixture())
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
        // running is cleared first, so an interrupted rest ends the loop instead of starting
        // another pass.
        worker.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Tells the boardroom how many of the current day's fixtures are played. Boardroom lets Next
     * through only when the two numbers match. Synchronized because the counts share compiled
     * statements, and the main thread and the worker both ask.
     */
    public synchronized void getProgress() {
        try {
            int matchDay = SettingsStore.current().getMatchDay();
            // With no listener the counts are not read at all.
            if (Boardroom.serviceListener != null)
                Boardroom.serviceListener.onFixturesPlayedNotification(FixtureModel.getFixturesPlayedForDay(matchDay), FixtureModel.getTotalFixturesForDay(matchDay));
        } catch (Exception e) {
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Plays one unplayed fixture of the day that team 1, the human club, is not in. Answers false
     * when there was none, or it failed, so the worker rests instead of spinning.
     */
    private boolean playNextFixture() {
        try {
            // Nothing is played while the season processing rewrites the fixtures.
            if (Utils.getPreseasonProcessing())
                return false;
            // Only the first eligible fixture is played per call, so the match day is read afresh
            // before each one.
            for (FixtureModel fixture : FixtureModel.getUnplayedFixturesForDay(SettingsStore.current().getMatchDay())) {
                // Fixtures of team 1 are left for the human to play.
                if (fixture.getHomeTeamId() == 1 || fixture.getAwayTeamId() == 1)
                    continue;
                Report report = new MatchDay().playFixture(GameObj.current().getTeamName(1), this, fixture);
                // A result that comes in after the service is destroyed is not applied.
                if (report == null || !running)
                    return false;
                report.submitMatchReport();
                // Sent after the report is submitted, so the played count includes this fixture.
                getProgress();
                return true;
            }
        } catch (Exception e) {
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return false;
    }
}
