package com.zenritro.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.customcomponents.TextProgressBar;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.Manager;
import com.zenritro.android.objects.MatchDay;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import java.util.Arrays;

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
        long t0 = System.currentTimeMillis();
        serve();
        System.out.println("serve ms " + (System.currentTimeMillis() - t0));
        controller = Robolectric.buildActivity(Boardroom.class).setup();
        board = controller.get();
        long t = System.currentTimeMillis();
        if (SettingsStore.current().getSeason() == 0) {
            board.findViewById(R.id.btnNext).performClick();
            assertTrue(Host.idleUntil(() -> SettingsStore.current().getSeason() == 1 && !Utils.getPreseasonProcessing(), 60000));
        }
        System.out.println("season start ms " + (System.currentTimeMillis() - t));
    }

    /**
     * Host registers each service's binder as ShadowApplication's single default, so every bind
     * would get the last one; this hands each service its own.
     */
    void serve() {
        Host.serve();
        for (Class<? extends Service> type : Arrays.asList(FixturesService.class, TransfersService.class)) {
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), Host.service(type).onBind(intent));
        }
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
        serve();
        int day = SettingsStore.current().getMatchDay();
        FixtureModel own = FixtureModel.getNextFixture(1, day);
        new Manager(1).pickTeam(true);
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
