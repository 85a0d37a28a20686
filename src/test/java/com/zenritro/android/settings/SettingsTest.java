/*
 * Drives the Settings screen under Robolectric: it checks the version label, checks that ticking
 * the hints box turns help on in SettingsStore, and checks that each button starts the expected
 * intent. Started intents are read back in order from the activity's shadow, so every click is
 * followed by its own getNextStartedActivity before the next one.
 */
package com.zenritro.android.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.activities.SettingsActivity;
import com.zenritro.android.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void showsTheVersionSwitchesHintsAndStartsEachLink() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("ZenriTro Football Manager v1.0", ((TextView) settings.findViewById(R.id.txtVersion)).getText().toString());

		CheckBox hints = settings.findViewById(R.id.chkEnableAllHints);
		// Hints start off in a fresh environment, and a single click flips both the box and the
		// stored help setting.
		assertFalse(hints.isChecked());
		hints.performClick();
		assertTrue(SettingsStore.current().getIsHelpEnabled());

		settings.findViewById(R.id.btnFeedback).performClick();
		// Feedback goes through a chooser, so the mail intent arrives wrapped in EXTRA_INTENT and
		// is unpacked next.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		settings.findViewById(R.id.btnRateAndReview).performClick();
		assertView("market://details?id=com.zenritro.android", shadowOf(settings).getNextStartedActivity());
		settings.findViewById(R.id.btnFacebook).performClick();
		assertView("http://www.facebook.com/example.studio", shadowOf(settings).getNextStartedActivity());
		settings.findViewById(R.id.btnTwitter).performClick();
		assertView("http://twitter.com/example_studio", shadowOf(settings).getNextStartedActivity());
	}

	/**
	 * Requires a plain ACTION_VIEW whose data string matches the given link exactly, scheme
	 * included.
	 */
	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}
}
