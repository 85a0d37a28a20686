package com.zenritro.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.customcomponents.TextProgressBar;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.MatchDay;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The season flow (J7, J8, J9) through Boardroom and the background services. */
@RunWith(RobolectricTestRunner.class)
public class SeasonTest {

    Application app;
    ActivityController<Boardroom> controller;
    Boardroom board;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (!TeamModel.teamNameIsSet()) {
            TeamModel team = TeamModel.getTeam(1);
            team.name = "Testers";
            team.update();
            GameObj.reset();
        }
        Host.serve();
        controller = Robolectric.buildActivity(Boardroom.class).setup();
        board = controller.get();
        long t = System.currentTimeMillis();
        if (SettingsStore.current().getSeason() == 0) {
            board.findViewById(R.id.btnNext).performClick();
            assertTrue(Host.idleUntil(() -> SettingsStore.current().getSeason() == 1 && !Utils.getPreseasonProcessing(), 60000));
        }
        System.out.println("season start ms " + (System.currentTimeMillis() - t));
    }

    @After
    public void tearDown() {
        app.stopService(new Intent(app, FixturesService.class));
        app.stopService(new Intent(app, TransfersService.class));
        Host.serve();
    }

    @Test
    public void aiFixturesArePlayedInTheBackground() {
        long t = System.currentTimeMillis();
        controller.pause().stop();
        Host.serve();
        int day = SettingsStore.current().getMatchDay();
        FixtureModel own = FixtureModel.getNextFixture(1, day);
        if (own != null)
            new MatchDay().playFixture(GameObj.current().getTeamName(1), app, own).submitMatchReport();
        System.out.println("own ms " + (System.currentTimeMillis() - t));
        controller.restart();
        TextProgressBar bar = board.findViewById(R.id.textProgressPlayed);
        int total = FixtureModel.getTotalFixturesForDay(day);
        assertTrue(Host.idleUntil(() -> bar.getMax() == total && bar.getProgress() == total, 120000));
        System.out.println("all ms " + (System.currentTimeMillis() - t) + " total " + total);
    }
}
