/*
 * Turns the widi setting on, adds one external display, opens SettingsActivity and picks the first
 * item of the dialog it shows. It then waits for a RemoteActivityPresentation and checks that it
 * shows on that display with a bitmap in its image view.
 */
package com.zenritro.android.widi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.widget.ImageView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.SettingsActivity;
import com.zenritro.android.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

/** With the setting on, a chosen presentation display shows captured frames of the screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreenTest {

	@Test
	public void theChosenDisplayShowsACapturedFrame() {
		// Its checkbox is hidden in Settings, so the setting is made here.
		SettingsStore.current().setWidiEnabled(true);
		Context app = RuntimeEnvironment.getApplication();
		DisplayManager displays = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
		// An external screen, which Android offers for presentations.
		Display tv = displays.getDisplay(ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL));

		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		// setup has taken the activity through create, start and resume. Item 0 of the latest
		// alert dialog is picked, and the checks below expect that choice to put the presentation
		// on the added display.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The presentation does not appear at once, so the test idles until the latest dialog is
		// one, with 5000 as the limit. The cast below relies on this check passing.
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RemoteActivityPresentation, 5000));
		RemoteActivityPresentation presentation = (RemoteActivityPresentation) ShadowDialog.getLatestDialog();
		assertTrue(presentation.isShowing());
		// The displays are compared by id, so the presentation must be on the added display and
		// not on the default one.
		assertEquals(tv.getDisplayId(), presentation.getDisplay().getDisplayId());
		ImageView image = presentation.findViewById(R.id.image);
		// The image must hold the same drawable object that the presentation keeps in
		// mContents.photo. Its bitmap must also be non-null, so a frame has been drawn.
		assertSame(presentation.mContents.photo, image.getDrawable());
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		// Leaving the screen stops the capture loop.
		settings.pause();
	}
}
