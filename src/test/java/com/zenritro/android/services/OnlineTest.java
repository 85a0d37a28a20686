/*
 * Runs the app's online tasks against a GameServer started for each test on a free loopback port.
 * The server's address reaches the app through a system property. The tests post points and read
 * the world and country rankings, and register a manager from the leaderboard screen. They also
 * restore an existing account, check that a notification is posted only when the server reports a
 * newer version, and check that tasks report errors once the server stops. Calls collects callback
 * results so they can be asserted after each task's run returns.
 */
package com.zenritro.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.StartActivity;
import com.zenritro.android.activities.StatsView;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.db.models.UserPointModel;
import com.zenritro.android.tasks.online.AccountChecker;
import com.zenritro.android.tasks.online.PostPoints;
import com.zenritro.android.tasks.online.Ranks;
import com.zenritro.android.tasks.online.RegisterApp;
import com.zenritro.android.tasks.online.VersionChecker;
import com.zenritro.android.utils.AccountUtils;
import com.zenritro.android.utils.SettingsStore;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The online jobs (version check, account restore and points upload, leaderboard) through the
 * app's tasks against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    Application app;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts at server version 1; a test can call serve again to switch versions.
        serve(1);
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property keeps one test's address from reaching the
        // next test.
        server.stop(0);
        System.clearProperty(OnlineApi.SERVER_PROPERTY);
    }

    void serve(int version) throws Exception {
        // Any earlier server is stopped first so only one is listening. Port 0 lets the system
        // choose a free port.
        if (server != null) {
            server.stop(0);
        }
        server = GameServer.start(0, version);
        // The URL uses the port the new server actually bound, read back from its address.
        System.setProperty(OnlineApi.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    public void ranksOrderPostedPointsWorldwideAndWithinTheCountry() throws Exception {
        // The default locale is set before each account is created, so the two accounts fall under
        // different countries.
        Locale.setDefault(Locale.GERMANY);
        OnlineApi.createAccount("german-install", "Hans", "Berlin");
        Locale.setDefault(Locale.US);
        OnlineApi.createAccount("american-install", "Joe", "Boston");
        OnlineApi.sendPoints("german-install", 1, 50, 12);
        OnlineApi.sendPoints("american-install", 1, 40, 20);
        // run() executes the registration inline, registering this install as Boss so that its
        // points can be posted next.
        new RegisterApp(app, "Boss", "Mine", new Calls()).run();
        addSeasonPoints(50, 10);

        // The season row is uploaded; an empty unsynced list afterwards shows it was accepted.
        new PostPoints(app, null).run();
        assertTrue(UserPointModel.getUnsyncedPoints().isEmpty());

        Calls world = new Calls();
        // The worldwide board, read from 0, lists all three names, with this install second.
        new Ranks(true, 0, 20, world).run();
        assertEquals("[Hans, Boss, Joe]", world.names);
        assertEquals(2, world.myRank);
        Calls local = new Calls();
        // Read from 1, the country board skips its top entry, this install at rank 1, so only Joe
        // of the 2 entries remains.
        new Ranks(false, 1, 20, local).run();
        assertEquals("United States", local.country);
        assertEquals("[Joe]", local.names);
        assertEquals(2, local.total);
        assertEquals(1, local.myRank);
    }

    @Test
    public void leaderboardRegistersTheManagerThenShowsTheClubsPosition() throws Exception {
        TeamModel mine = TeamModel.getTeam(1);
        mine.name = "Mine";
        mine.update();
        SettingsStore.current().setSeason(2);
        addSeasonPoints(50, 10);
        // An account named Taken already exists, so the server must refuse the name taken typed
        // below.
        OnlineApi.createAccount("another-install", "Taken", "Rivals");
        StatsView stats = Robolectric.buildActivity(StatsView.class).setup().get();
        ((ViewPager) stats.findViewById(R.id.pager)).setCurrentItem(3);
        Host.idleUntil(() -> stats.findViewById(R.id.layoutCreateAccount) != null, 5000);
        // Later lookups go through this parent so that they find the leaderboard page's own views.
        View board = (View) stats.findViewById(R.id.layoutCreateAccount).getParent();
        assertEquals(View.VISIBLE, board.findViewById(R.id.layoutCreateAccount).getVisibility());

        ((EditText) board.findViewById(R.id.editTextName)).setText("taken");
        board.findViewById(R.id.buttonCreate).performClick();
        assertTrue(Host.idleUntil(() -> "That name has already been taken.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) board.findViewById(R.id.editTextName)).setText("Boss");
        board.findViewById(R.id.buttonCreate).performClick();
        // Registration is complete when the pending points are uploaded and the loading text has
        // hidden; both must hold before ranks are read.
        assertTrue(Host.idleUntil(() -> UserPointModel.getUnsyncedPoints().isEmpty()
                && board.findViewById(R.id.textLoading).getVisibility() == View.GONE, 5000));
        board.findViewById(R.id.btnWorldwide).performClick();
        TextView position = board.findViewById(R.id.txtRank);
        assertTrue(Host.idleUntil(() -> "Your position is 1".equals(position.getText().toString()), 5000));
        ListView ranks = board.findViewById(R.id.listViewRanks);
        // The Taken account is not among the ranks: the list holds one row, the new manager's.
        assertEquals(1, ranks.getAdapter().getCount());
        assertNotNull(((ImageView) ranks.getChildAt(0).findViewById(R.id.imgCountry)).getDrawable());
        assertEquals("United States", ((Button) board.findViewById(R.id.btnLocal)).getText().toString());
        assertEquals("Boss", SettingsStore.current().getManagerName());
    }

    @Test
    public void networkTasksRestoreAKnownAccountAndUploadItsPoints() throws Exception {
        // The account is created under the hashed id the app itself computes, so NetworkTasks
        // restores the name Boss for it.
        String appId = AccountUtils.getHashedAppId(app);
        OnlineApi.createAccount(appId, "Boss", "Mine");
        addSeasonPoints(30, 5);

        new NetworkTasks().perform(app);
        // perform returns before its work is done; the unsynced list emptying is what shows the
        // upload finished.
        assertTrue(Host.idleUntil(() -> UserPointModel.getUnsyncedPoints().isEmpty(), 5000));
        assertEquals(appId, SettingsStore.current().getAppId());
        assertEquals("Boss", SettingsStore.current().getManagerName());
        assertEquals(1, OnlineApi.getRanks(appId, true, 0, 20).getInt("rank"));
    }

    @Test
    public void startPostsTheNotificationOnlyForANewerVersion() throws Exception {
        // Replacing the AsyncTask executor with Runnable::run makes the tasks' background work run
        // inline, so one idle of the main looper delivers their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        // Restarting the server at version 2 makes the same start post one notification where
        // version 1 posted none.
        serve(2);
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aStoppedServerFailsQuietly() throws Exception {
        // The server is stopped while its address is still set, so every task's connection fails.
        server.stop(0);
        Calls calls = new Calls();
        new RegisterApp(app, "Boss", "Mine", calls).run();
        assertEquals("error", calls.result);
        // A failed registration leaves the app id unset.
        assertNull(SettingsStore.current().getAppId());
        new Ranks(true, 0, 20, calls).run();
        assertEquals("error", calls.result);
        // The version check answers false instead of throwing; get waits at most five seconds for
        // it.
        assertFalse(new VersionChecker(null).execute().get(5, TimeUnit.SECONDS));
        // A check built without a callback fails quietly too.
        new AccountChecker(app, null).run();
    }

    void addSeasonPoints(int points, int goalDifference) {
        // Adds one season-1 row with the given points and goal difference; it counts as unsynced
        // until PostPoints uploads it.
        UserPointModel row = new UserPointModel();
        row.season = 1;
        row.points = points;
        row.goalDifference = goalDifference;
        row.create();
    }

    /** Records what the tasks report. */
    static class Calls implements RegisterApp.RegisterAppCallback, Ranks.RanksCallback {
        /**
         * The fields stay null or 0 until a callback sets them, and result becomes "error" only
         * through onError.
         */
        String result, country, names;
        int myRank, total;

        public void onFinished(boolean success) {
        }

        public void onError(String error) {
            result = "error";
        }

        public void onNameTaken() {
        }

        /**
         * The names are kept as one list string such as [Hans, Boss, Joe], so a whole board can be
         * checked in one assertion; start and end are not kept.
         */
        public void onFinished(int myRank, String myCountry, ArrayList<Ranks.Rank> ranks, int total, int start, int end) {
            ArrayList<String> list = new ArrayList<>();
            for (Ranks.Rank rank : ranks) {
                list.add(rank.name);
            }
            this.names = list.toString();
            this.myRank = myRank;
            this.country = myCountry;
            this.total = total;
        }
    }
}
