/*
 * Checks that the install receiver credits the points balance for one package only, and only once.
 * A broadcast for an unrelated package, or a repeat of the named one, leaves the balance
 * unchanged. Receivers are found through the manifest and called directly, and the balance is read
 * back through the points library's notifier.
 */
package com.zenritro.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Installing the named app awards its 500 coins once; other installs award nothing. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Delivers the install broadcast as Android does, to the receivers the manifest resolves for it
	 * (Robolectric's own delivery drops the manifest filter's data scheme).
	 */
	private void installed(String pkg) {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			// Every receiver the manifest matches must be this class. If nothing matches, nothing
			// is delivered, and the later balance check catches that.
			assertEquals(AppInstallReceiver.class.getName(), receiver.activityInfo.name);
			new AppInstallReceiver().onReceive(app, intent);
		}
		// Work that onReceive posts to the main thread runs here, before the balance is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int balance() {
		// -1 marks no answer, so a notifier that never reports fails the check instead of looking
		// like a balance of 0.
		int[] total = { -1 };
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
			@Override
			public void getUpdatePoints(String currency, int points) {
				total[0] = points;
			}

			@Override
			public void getUpdatePointsFailed(String error) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return total[0];
	}

	@Test
	public void theNamedPackageAwards500CoinsOnce() {
		// The points connection is set up before any install is delivered or any balance is read.
		TapjoyConnect.requestTapjoyConnect(app, "", "");
		installed("com.example.other");
		assertEquals(0, balance());
		installed("com.expensetracker.android");
		assertEquals(500, balance());
		installed("com.expensetracker.android");
		assertEquals(500, balance());
	}
}
