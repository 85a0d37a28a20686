package com.zenritro.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.customcomponents.TextProgressBar;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.Manager;
import com.zenritro.android.objects.MatchDay;
import com.zenritro.android.objects.Negotiator;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The season flow (J7, J8, J9) through Boardroom and the background services. Where a day's
 * fixtures are not what a test is about, they are marked played rather than played, to keep it
 * short.
 */
@RunWith(RobolectricTestRunner.class)
public class SeasonTest {

    Application app;
    ActivityController<Boardroom> controller;
    Boardroom board;
    TextProgressBar bar;

    /** A new game: a named club, and Next at season 0 week 0 starts season 1 at week 1. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (!TeamModel.teamNameIsSet()) {
            TeamModel team = TeamModel.getTeam(1);
            team.name = "Testers";
            team.update();
            GameObj.reset();
        }
        serve();
        controller = Robolectric.buildActivity(Boardroom.class).setup();
        board = controller.get();
        bar = board.findViewById(R.id.textProgressPlayed);
        if (SettingsStore.current().getSeason() == 0) {
            next();
            assertTrue(Host.idleUntil(() -> SettingsStore.current().getSeason() == 1 && !Utils.getPreseasonProcessing(), 30000));
            assertEquals(1, SettingsStore.current().getMatchDay());
        }
    }

    @After
    public void tearDown() {
        app.stopService(new Intent(app, FixturesService.class));
        app.stopService(new Intent(app, TransfersService.class));
        Host.serve();
    }

    /**
     * Host registers each binder as ShadowApplication's single default, so every bind would get
     * the last one; this hands each service its own.
     */
    void serve() {
        Host.serve();
        for (Class<? extends Service> type : Arrays.asList(FixturesService.class, TransfersService.class)) {
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), Host.service(type).onBind(intent));
        }
    }

    /** Marks the day's unplayed fixtures played, but for the given number of AI ones. */
    static void markPlayed(int day, int keep) {
        for (FixtureModel fixture : FixtureModel.getUnplayedFixturesForDay(day)) {
            if (fixture.getHomeTeamId() != 1 && fixture.getAwayTeamId() != 1 && keep-- > 0)
                continue;
            fixture.played = true;
            fixture.update();
        }
    }

    /** Comes back to Boardroom and presses Next once the bar shows every fixture of the day played. */
    void next() {
        controller.pause().resume();
        int total = FixtureModel.getTotalFixturesForDay(SettingsStore.current().getMatchDay());
        assertTrue(Host.idleUntil(() -> bar.getMax() == total && bar.getProgress() == total, 10000));
        board.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void aiFixturesArePlayedInTheBackgroundWhileTheClubIsAway() {
        // Off to the match screen: Boardroom stops its services.
        controller.pause().stop();
        serve();
        int day = SettingsStore.current().getMatchDay();
        markPlayed(day, 2);
        new Manager(1).pickTeam(true);
        FixtureModel own = FixtureModel.getNextFixture(1, day);
        new MatchDay().playFixture(GameObj.current().getTeamName(1), app, own).submitMatchReport();
        controller.restart();

        int total = FixtureModel.getTotalFixturesForDay(day);
        assertTrue(Host.idleUntil(() -> bar.getMax() == total && bar.getProgress() == total, 30000));
        assertTrue(FixtureModel.getUnplayedFixturesForDay(day).isEmpty());
    }

    @Test
    public void nextMovesTheWeekOn() {
        int season = SettingsStore.current().getSeason();
        int day = SettingsStore.current().getMatchDay();
        markPlayed(day, 0);
        next();

        TextView progress = board.findViewById(R.id.txtProgressDescription);
        for (int i = 0; i < 6; i++) { Host.idleUntil(() -> false, 1000); System.out.println("DBG day " + SettingsStore.current().getMatchDay() + " threads " + AiFixturesService.threads + " fin " + AiFixturesService.finished + " text " + progress.getText() + " ai " + Host.service(AiFixturesService.class)); }
        assertTrue(Host.idleUntil(() -> progress.getText().toString().equals("Season " + season + ",Week " + (day + 1)), 30000));
        assertEquals(day + 1, SettingsStore.current().getMatchDay());
    }

    @Test
    public void seasonRollsOverAfterWeek38() {
        int season = SettingsStore.current().getSeason();
        SettingsStore.current().setMatchDay(38);
        markPlayed(38, 0);
        Map<Integer, Integer> divisions = new HashMap<>();
        for (int id : GameObj.current().getTeamIds(0))
            divisions.put(id, TeamModel.getTeamDivision(id));
        next();

        assertTrue(Host.idleUntil(() -> SettingsStore.current().getSeason() == season + 1 && !Utils.getPreseasonProcessing(), 30000));
        assertEquals(1, SettingsStore.current().getMatchDay());
        int moved = 0;
        for (int id : divisions.keySet())
            if (TeamModel.getTeamDivision(id) != divisions.get(id))
                moved++;
        // Three down and three up between divisions 1 and 2, and between 2 and 3.
        assertEquals(12, moved);
        assertEquals(30, FixtureModel.getTotalFixturesForDay(1));
    }

    @Test
    public void aiClubAnswersABidOnTheNextDayOfTheWindow() {
        long best = new Negotiator(2).myBestPlayer().id;
        PlayerModel player = PlayerModel.getPlayers(2, false).get(best == PlayerModel.getPlayers(2, false).get(0).id ? 1 : 0);
        TransferNegotiationModel bid = new TransferNegotiationModel();
        bid.playerId = player.id;
        bid.bidderTeamId = 1;
        bid.amount = player.value / 4;
        bid.create();
        int day = SettingsStore.current().getMatchDay();
        SettingsStore.current().setMatchDay(day == 2 ? 3 : 2);

        assertTrue(Host.idleUntil(() -> DatabaseManager.current().transferNegotiations.getLastNegotiationForPlayer(player.id, 1).processed(), 60000));
        assertEquals("You are wasting our time!", DatabaseManager.current().transferNegotiations.getLastNegotiationForPlayer(player.id, 1).response);
        SettingsStore.current().setMatchDay(day);
    }
}
