/*
 * Tests the stadium upgrade, paid from the Tapjoy coin balance. open() builds StadiumActivity and
 * idles the main looper so its text is filled, and every balance change is also followed by an
 * idle so it has arrived before the next click. The first test runs AiFixturesService through the
 * week before the upgrade ends and reopens the screen. The second removes the network before the
 * upgrade is confirmed.
 */
package com.zenritro.android.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;
import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.StadiumActivity;
import com.zenritro.android.customcomponents.TextProgressBar;
import com.zenritro.android.dialogs.ZenriTroDialog;
import com.zenritro.android.services.AiFixturesService;
import com.zenritro.android.utils.SettingsStore;

/** The stadium upgrade, paid in coins, from the Boardroom's Stadium button. */
@RunWith(RobolectricTestRunner.class)
public class StadiumTest {

	private static StadiumActivity open(Application app) {
		StadiumActivity screen = Robolectric.buildActivity(StadiumActivity.class, new Intent(app, StadiumActivity.class))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static String seats(StadiumActivity screen) {
		return ((TextView) screen.findViewById(R.id.textStadiumCapacity)).getText().toString();
	}

	@Test
	public void upgradeIsPaidInCoinsAndAddsSeatsWhenItEnds() {
		Application app = RuntimeEnvironment.getApplication();
		// Season 2, match day 5.
		Host.club("Testers", 2, 5);
		TapjoyConnect.requestTapjoyConnect(app, "", "");
		StadiumActivity screen = open(app);
		assertEquals("10000 seats", seats(screen));
		View upgrade = screen.findViewById(R.id.btnStadiumUpgrade);
		TextProgressBar progress = screen.findViewById(R.id.textProgressBarUpgrading);
		assertEquals(View.GONE, progress.getVisibility());

		// The balance as the Boardroom's refresh leaves it.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(screen);
		shadowOf(Looper.getMainLooper()).idle();
		upgrade.performClick();
		// The fresh balance of 0 is short, so the click only reports the 1000-coin price of level
		// 2.
		assertEquals("You need 1000 coins to upgrade your stadium to level 2", ShadowToast.getTextOfLatestToast());

		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(1000, screen);
		shadowOf(Looper.getMainLooper()).idle();
		upgrade.performClick();
		// Item 0 of the confirmation list accepts the upgrade.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Stadium upgrade started!", ShadowToast.getTextOfLatestToast());
		assertFalse(upgrade.isEnabled());
		assertEquals(View.VISIBLE, progress.getVisibility());
		// 24 weeks to level 2: it ends in week 29 of this season.
		assertEquals(24, progress.getMax());
		assertEquals(0, progress.getProgress());
		assertEquals(2, SettingsStore.current().getStadiumUpgradeEndSeason());
		assertEquals(29, SettingsStore.current().getStadiumUpgradeEndWeek());
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(screen);
		shadowOf(Looper.getMainLooper()).idle();
		// Reading the balance again shows all 1000 coins spent.
		assertEquals(Integer.valueOf(0), ZenriTroApp.getInstance().getCoins());

		// The week before it ends passes as the Boardroom's Next passes it.
		SettingsStore.current().setMatchDay(28);
		// Match day 28 leaves one week before the end in week 29, so the run started here should
		// reach it.
		Intent next = new Intent(app, AiFixturesService.class);
		next.putExtra(AiFixturesService.DEFAULT, "value not important");
		app.startService(next);
		// The upgrade is done once the stored end date is cleared, allowing up to 30 s of
		// background work.
		assertTrue(Host.idleUntil(() -> !SettingsStore.current().hasStadiumUpgradeEndDate(), 30000));
		screen = open(app);
		// Completion takes capacity from 10000 to 20000 seats and hides the progress bar.
		assertEquals("20000 seats", seats(screen));
		assertTrue(screen.findViewById(R.id.btnStadiumUpgrade).isEnabled());
		assertEquals(View.GONE, screen.findViewById(R.id.textProgressBarUpgrading).getVisibility());
	}

	/** Without a network the confirmed upgrade says so, and leaves no spinner over the screen. */
	@Test
	public void upgradeWithoutANetworkLeavesNoSpinner() {
		Application app = RuntimeEnvironment.getApplication();
		// Season 1, match day 5.
		Host.club("Testers", 1, 5);
		TapjoyConnect.requestTapjoyConnect(app, "", "");
		StadiumActivity screen = open(app);
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(1000, screen);
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btnStadiumUpgrade).performClick();
		// The network is removed after the click but before the confirmation, so only the
		// confirmed step meets no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The failure is reported by starting the ZenriTroDialog activity, with no dialog left
		// showing and no end date stored.
		assertEquals(ZenriTroDialog.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		assertFalse(SettingsStore.current().hasStadiumUpgradeEndDate());
	}
}
