package com.zenritro.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
 * The season flow (Next, the AI fixtures in the background, the AI transfer market) through
 * Boardroom and the background services. Where a day's fixtures are not what a test is about,
 * they are marked played rather than played, to keep it short.
 */
@RunWith(RobolectricTestRunner.class)
public class SeasonTest {

    Application app;
    ActivityController<Boardroom> controller;
    Boardroom board;
    TextProgressBar bar;

    /** A new game: the club is named and Boardroom shows. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A game whose club already has a name is left as it is; only a nameless club is named
        // "Testers" and GameObj reset, after the name is stored.
        if (!TeamModel.teamNameIsSet()) {
            TeamModel team = TeamModel.getTeam(1);
            team.name = "Testers";
            team.update();
            GameObj.reset();
        }
        // Host.serve() comes before every start of Boardroom in these tests, here and before each
        // restart below.
        Host.serve();
        controller = Robolectric.buildActivity(Boardroom.class).setup();
        board = controller.get();
        bar = board.findViewById(R.id.textProgressPlayed);
    }

    /** Next at season 0 week 0 makes the season's fixtures and moves to season 1 week 1. */
    void startSeason() {
        next();
        // Season 1 alone is not enough, as preseason work may still be running; the wait holds
        // until both are true.
        assertTrue(Host.idleUntil(() -> SettingsStore.current().getSeason() == 1 && !Utils.getPreseasonProcessing(), 60000));
        assertEquals(1, SettingsStore.current().getMatchDay());
    }

    /** Marks the day's unplayed fixtures played, but for the given number of AI ones. */
    static void markPlayed(int day, int keep) {
        // Only AI fixtures (neither side team 1) count against keep, because of the short-circuit.
        // With keep 2, the first two AI fixtures stay unplayed and every other one, the club's own
        // included, is marked played.
        for (FixtureModel fixture : FixtureModel.getUnplayedFixturesForDay(day)) {
            if (fixture.getHomeTeamId() != 1 && fixture.getAwayTeamId() != 1 && keep-- > 0)
                continue;
            fixture.played = true;
            fixture.update();
        }
    }

    /** Comes back to Boardroom, and presses Next once the bar shows every fixture of the day played. */
    void next() {
        // Pausing and resuming makes Boardroom show the day again, so the bar is read afresh.
        controller.pause().resume();
        int total = FixtureModel.getTotalFixturesForDay(SettingsStore.current().getMatchDay());
        // Next is pressed only once max and progress both equal the day's total, e.g. 30 of 30; a
        // bar still filling would not match.
        assertTrue(Host.idleUntil(() -> bar.getMax() == total && bar.getProgress() == total, 30000));
        board.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void aiFixturesArePlayedWhileTheClubIsAwayThenNextMovesTheWeekOn() {
        startSeason();
        int day = SettingsStore.current().getMatchDay();
        // Off to the match screen: Boardroom stops its services, and binds them again on return.
        controller.pause().stop();
        Host.serve();
        new Manager(1).pickTeam(true);
        new MatchDay().playFixture(GameObj.current().getTeamName(1), app, FixtureModel.getNextFixture(1, day)).submitMatchReport();
        // Two AI fixtures are left unplayed so the background service has work while the club is
        // away.
        markPlayed(day, 2);
        controller.restart();
        // Two connections are bound after the restart.
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());

        next();
        // The two AI fixtures left unplayed were played in the background before the week moved
        // on.
        assertTrue(FixtureModel.getUnplayedFixturesForDay(day).isEmpty());
        TextView progress = board.findViewById(R.id.txtProgressDescription);
        // The text has no space after the comma and must match exactly, e.g. "Season 1,Week 2".
        assertTrue(Host.idleUntil(() -> progress.getText().toString().equals("Season 1,Week " + (day + 1)), 60000));
    }

    /** The week or season is done and Boardroom has stopped the AI service: its worker ends. */
    @After
    public void aiWorkerEnds() {
        // This runs after every test. IntentService names its worker "IntentService[" plus the
        // service name plus "]", so this waits until no such thread is left.
        assertTrue(Host.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("IntentService[AiFixturesService]")), 10000));
    }

    @Test
    public void seasonRollsOverAfterWeek38() {
        startSeason();
        int season = SettingsStore.current().getSeason();
        // The season jumps straight to its last day; keep 0 marks every fixture of day 38 played,
        // AI ones included.
        SettingsStore.current().setMatchDay(38);
        markPlayed(38, 0);
        Map<Integer, Integer> divisions = new HashMap<>();
        // Each team's division is taken before the rollover so moves can be counted after it.
        for (int id : GameObj.current().getTeamIds(0))
            divisions.put(id, TeamModel.getTeamDivision(id));
        next();

        assertTrue(Host.idleUntil(() -> SettingsStore.current().getSeason() == season + 1 && !Utils.getPreseasonProcessing(), 60000));
        assertEquals(1, SettingsStore.current().getMatchDay());
        int moved = 0;
        for (int id : divisions.keySet())
            if (TeamModel.getTeamDivision(id) != divisions.get(id))
                moved++;
        // Three down and three up between divisions 1 and 2, and between 2 and 3.
        assertEquals(12, moved);
        // The new season's first day is scheduled again, with 30 fixtures.
        assertEquals(30, FixtureModel.getTotalFixturesForDay(1));
    }

    /**
     * A week whose work fails still ends, so Boardroom gets it back and the worker is freed: first a
     * season start that cannot read the last season's tables, then a week whose listener fails.
     */
    @Test
    public void aWeekThatFailsStillEnds() {
        // With the history table renamed, the season start cannot read the last season; it is
        // renamed back below before the second half.
        DatabaseManager.current().getDb().execSQL("alter table history rename to history_away");
        next();
        assertTrue(Host.idleUntil(() -> AiFixturesService.finished && !Utils.getPreseasonProcessing(), 10000));
        // The failed start leaves the game at season 0.
        assertEquals(0, SettingsStore.current().getSeason());
        DatabaseManager.current().getDb().execSQL("alter table history_away rename to history");

        // Cleared so the wait below sees this week's end, not the season start's.
        AiFixturesService.finished = false;
        // The listener now throws when the service starts; the week must still end and the service
        // must go.
        Boardroom.serviceListener = board.new ServiceListener() {
            @Override
            public void onServiceStarted() {
                throw new IllegalStateException("the listener fails");
            }
        };
        board.findViewById(R.id.btnNext).performClick();
        assertTrue(Host.idleUntil(() -> AiFixturesService.finished && Host.service(AiFixturesService.class) == null, 10000));
    }

    /** The last bid of team 1 for the player, or null. */
    public static TransferNegotiationModel bid(PlayerModel player) {
        return DatabaseManager.current().transferNegotiations.getLastNegotiationForPlayer(player.id, 1);
    }

    /** The AI market has traded the day: its worker took the day and now rests. */
    static boolean marketRests() {
        // The day key is season * 100 + match day, e.g. season 1 day 2 gives 102; it must equal
        // the day the market last traded.
        int day = SettingsStore.current().getSeason() * 100 + SettingsStore.current().getMatchDay();
        if (day != SettingsStore.current().getTransfersTradedDay())
            return false;
        boolean seen = false;
        // Every thread named after TransfersService must be asleep, and at least one must exist.
        for (Map.Entry<Thread, StackTraceElement[]> worker : Thread.getAllStackTraces().entrySet()) {
            if (!worker.getKey().getName().equals(TransfersService.class.getSimpleName()))
                continue;
            seen = true;
            // A frame of java.lang.Thread whose method starts with "sleep" shows the worker
            // resting in Thread.sleep.
            if (Arrays.stream(worker.getValue()).noneMatch(frame -> frame.getClassName().equals(Thread.class.getName()) && frame.getMethodName().startsWith("sleep")))
                return false;
        }
        return seen;
    }

    @Test
    public void aiClubAnswersABidOnceOnTheNextDayOfTheWindow() {
        // The first window opens: the market of the day lists the clubs' surplus players.
        Host.surplusKeeper();
        SettingsStore.current().setMatchDay(2);
        assertTrue(Host.idleUntil(SeasonTest::marketRests, 60000));
        // get() throws if club 2 has no transfer-listed player on this day.
        PlayerModel player = PlayerModel.getPlayers(2, false).stream().filter(p -> p.transferListed).findFirst().get();
        TransferNegotiationModel offer = new TransferNegotiationModel();
        offer.playerId = player.id;
        offer.bidderTeamId = 1;
        // The bid is twice the player's value, e.g. 2,000,000 for a player valued 1,000,000.
        offer.amount = player.value * 2;
        offer.create();

        // Off to another screen and back: the new binding does not hold the day's market again.
        controller.pause().stop();
        Host.serve();
        controller.restart();
        assertTrue(Host.idleUntil(SeasonTest::marketRests, 60000));
        // The same day's market ran once already, so the rebinding leaves the bid unanswered.
        assertFalse(bid(player).processed());

        // The next day's market lists the player again, keeping the bid, and answers it.
        SettingsStore.current().setMatchDay(3);
        // The bid is looked up anew on each poll until it exists and is processed.
        assertTrue(Host.idleUntil(() -> bid(player) != null && bid(player).processed(), 60000));
    }
}
