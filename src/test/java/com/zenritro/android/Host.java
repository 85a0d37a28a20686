package com.zenritro.android;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.activities.StartActivity;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.SettingsStore;

/**
 * Does what Android's system does for the app and Robolectric leaves out: it creates a service of
 * the manifest when the app binds or starts it, hands its binder to the connections that bind it,
 * runs its start commands, destroys it when it is stopped, and turns the main looper while the
 * app's background threads work. The tests and the start command share it.
 */
public final class Host {

	/** Each service of the manifest, built so that a bind finds its binder; created once asked for. */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	/**
	 * Names of services created and not yet destroyed; every name here also has an entry in
	 * services.
	 */
	private static final Set<String> running = new HashSet<>();

	/**
	 * The application the held services were built for; a different one means a new test.
	 */
	private static Application servedApp;

	/**
	 * Compared by identity, not equals.
	 */
	private static Intent lastStarted;

	/** Static fields of the app that outlive a test, as "class#field"; each is set back to its default. */
	private static final String[] STATE = { "com.zenritro.android.db.DatabaseManager#dbManager",
			"com.zenritro.android.utils.SettingsStore#settingsStore", "com.zenritro.android.objects.GameObj#current",
			"com.zenritro.android.objects.GameObj#allTeams", "com.tapjoy.TapjoyConnect#instance",
			"com.zenritro.android.activities.Boardroom#matchInProgress",
			"com.zenritro.android.activities.Boardroom#serviceListener",
			"com.zenritro.android.activities.MatchSimulationActivity#currentFixture",
			"com.zenritro.android.activities.MatchSimulationActivity#matchPlayedListener",
			"com.zenritro.android.services.AiFixturesService#threads",
			"com.zenritro.android.services.AiFixturesService#finished",
			"com.zenritro.android.tasks.online.PostPoints#inProgress",
			"com.zenritro.android.tasks.online.Ranks#inProgress",
			"com.zenritro.android.runnables.TransferChecker#isRunning" };

	private Host() {
	}

	/**
	 * A context's unbind as the system answers it (robolectric.properties): a connection that is not
	 * bound, as one unbound already, throws.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class Contexts extends ShadowContextImpl {

		@Implementation
		@Override
		protected void unbindService(ServiceConnection connection) {
			if (!shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(connection))
				throw new IllegalArgumentException("Service not registered: " + connection);
			super.unbindService(connection);
		}
	}

	/** Serves what the app asked of the system since the last call. */
	public static void serve() {
		Application app = RuntimeEnvironment.getApplication();
		if (app != servedApp) {
			stopServices();
			servedApp = app;
			// As on a device, unbinding calls none of the connection's callbacks.
			shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		}
		ShadowApplication shadow = shadowOf(app);
		Intent intent;
		// Stops come first: a stopped service leaves services, so bindable builds a new one before
		// any restart in this same call.
		while ((intent = shadow.getNextStoppedService()) != null) {
			ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
			if (stopped != null && running.remove(intent.getComponent().getClassName()))
				stopped.destroy();
		}
		// After the stops and before the starts, so every start finds a controller.
		bindable(app);
		while ((intent = shadow.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			// Robolectric also lists a bound intent as started: one intent bound and then started
			// (AiFixturesService) is one start.
			boolean again = intent == lastStarted;
			lastStarted = intent;
			// Services the manifest does not declare have no controller and are skipped.
			if (service == null || again)
				continue;
			// Created only on its first start; later starts only deliver another command.
			if (running.add(name))
				service.create();
			// Every command goes with flags 0 and start id 1.
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	/** Builds every service of the manifest that has none, so that a bind finds its binder. */
	@SuppressWarnings("unchecked")
	private static void bindable(Application app) {
		try {
			ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SERVICES).services;
			for (ServiceInfo info : infos) {
				if (services.containsKey(info.name))
					continue;
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
				Intent intent = new Intent(app, type);
				ServiceController<? extends Service> service = Robolectric.buildService(type, intent);
				services.put(info.name, service);
				// A bindService for this intent's component now answers with the binder from
				// onBind.
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
						new ComponentName(app, type), service.get().onBind(intent));
			}
		} catch (Exception e) {
			// Any lookup or reflection failure ends the test as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stops the services of the last test and sets the app's static state back to its defaults,
	 * as a new process would have it.
	 */
	public static void reset() {
		stopServices();
		try {
			// The last test's AsyncTasks (news of the matches played in the background) may still be
			// queued on the app-wide serial executor: they would hold up this test's tasks and write
			// into its database, so they finish first.
			CountDownLatch drained = new CountDownLatch(1);
			// The serial executor runs tasks in order, so this countdown runs only after
			// everything queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
			// After 60 s it goes on, whether or not the queue drained.
			drained.await(60, TimeUnit.SECONDS);
			for (String name : STATE) {
				// Class name before the '#', field name after it.
				java.lang.reflect.Field field = Class.forName(name.substring(0, name.indexOf('#')))
						.getDeclaredField(name.substring(name.indexOf('#') + 1));
				field.setAccessible(true);
				Class<?> type = field.getType();
				// Only boolean and int fields get a non-null default; any other primitive field
				// would make set throw.
				field.set(null, type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stops the services of the last test, and waits for the workers that they name after
	 * themselves, these and those the app stopped, to end their step: each test has a new
	 * application, and a step that went on into the next test would write into its database and
	 * leave a transaction of the last one open.
	 */
	private static void stopServices() {
		for (String name : running)
			services.get(name).destroy();
		try {
			// A thread counts when a built service's class name ends with a dot and the thread's
			// name, e.g. "AiFixturesService"; each is joined for up to 60 s.
			for (Thread thread : Thread.getAllStackTraces().keySet())
				for (String name : services.keySet())
					if (name.endsWith("." + thread.getName()))
						thread.join(60000);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again for the caller; the clears below still run.
			Thread.currentThread().interrupt();
		}
		services.clear();
		running.clear();
		// The next serve then treats the application as new and sets the unbind behaviour again.
		servedApp = null;
	}

	/** The running instance of a service, or null. */
	public static <T extends Service> T service(Class<T> type) {
		// Also null for a service that was only built for binding and never started.
		return running.contains(type.getName()) ? type.cast(services.get(type.getName()).get()) : null;
	}

	/**
	 * Serves the app and turns the main looper until the condition holds or the time is up;
	 * answers whether it held.
	 */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
		// The condition is checked after at least one pass, even with a timeout of 0.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			serve();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				// Gives the app's background threads time between passes.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Launches the activity that the intent names, as the system does for startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// The intent must name a component; an implicit one throws a NullPointerException
			// here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// Served before the build, so a service the activity binds on creation is already
			// registered.
			serve();
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the activity to start another one, and launches that; null if none comes. */
	public static <T extends Activity> T next(Activity from, long timeoutMs) {
		// A one-element array, since the lambda cannot assign a local.
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so each start is launched once.
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		return started[0] == null ? null : launch(started[0]);
	}

	/**
	 * Names the club (team 1) and puts the game on the season and week given, as a new game played
	 * up to there leaves them; a screen's test then opens the screen directly.
	 */
	public static void club(String name, int season, int matchDay) {
		TeamModel mine = TeamModel.getTeam(1);
		mine.name = name;
		mine.update();
		GameObj.reset();
		SettingsStore.current().setSeason(season);
		SettingsStore.current().setMatchDay(matchDay);
	}

	/** Week 1 of season 1 as the first Next leaves it: the season's fixtures made, a sponsor signed. */
	public static void firstWeek(String name) {
		club(name, 1, 1);
		FixtureModel.createFixtures(1);
		SponsorshipModel sponsor = new SponsorshipModel();
		sponsor.season = 1;
		sponsor.teamId = 1;
		sponsor.sponsorId = 1;
		sponsor.create();
	}

	/**
	 * Team 2 signs another club's keeper, one more than it needs, so that its review lists one; all
	 * its keepers are 30, too old to be lent, so that no club's loan bid takes him first.
	 */
	public static void surplusKeeper() {
		// Position 1 is the keeper in the database's 1-to-4 order; get throws if team 3 has no
		// keeper.
		PlayerModel signing = PlayerModel.getPlayers(3, false).stream().filter(p -> p.position == 1).findFirst().get();
		signing.teamId = 2;
		signing.update();
		// Includes the new signing, who is now team 2's.
		for (PlayerModel keeper : PlayerModel.getPlayersForPosition(PlayerModel.getPlayers(2, false), 1)) {
			keeper.age = 30;
			keeper.update();
		}
	}

	/**
	 * Starts a new game as a person does on the first start: agrees to the EULA, names the team
	 * and waits for the Boardroom, which it answers.
	 */
	public static Boardroom newGame(String teamName) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Without the EULA within 5 s the click below throws a NullPointerException.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View form = start.findViewById(R.id.layoutTeamName);
		idleUntil(() -> form.getVisibility() == View.VISIBLE, 10000);
		((EditText) start.findViewById(R.id.editTextName)).setText(teamName);
		start.findViewById(R.id.btnSave).performClick();
		// Null if nothing starts within 30 s.
		return next(start, 30000);
	}
}
