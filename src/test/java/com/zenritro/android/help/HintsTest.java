/*
 * Drives the hint flow under Robolectric. A Boardroom built before hints are enabled starts no
 * hint screen. After the enable-all box on Settings is ticked, a new Boardroom queues hint
 * screens, which are launched from the recorded start intents and closed one by one. Each hint's
 * text is compared with the Help contents, and the hints toggle must show only on the first hint.
 * The hint marked never-show must be missing when a later Boardroom is built, so that Boardroom
 * opens on the progress-button hint.
 */
package com.zenritro.android.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.activities.SettingsActivity;
import com.zenritro.android.activities.TranslucentHelp;
import com.zenritro.android.objects.Help;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hints switched on in Settings show on the Boardroom; "never show" keeps one away. */
@RunWith(RobolectricTestRunner.class)
public class HintsTest {

	/** The next hint the activity started (it may start other screens too), or null. */
	private static TranslucentHelp nextHint(Activity from) {
		// Robolectric records started activities as intents instead of running them. Each call
		// pops the oldest one, so intents for other screens are skipped and lost while scanning.
		// The first hint intent found is handed to Host.launch, and its result is returned.
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null)
			if (intent.getComponent().getClassName().equals(TranslucentHelp.class.getName()))
				return Host.launch(intent);
		return null;
	}

	private static String text(TranslucentHelp hint) {
		return ((TextView) hint.findViewById(R.id.txtHelpText)).getText().toString();
	}

	@Test
	public void hintsShowOnceSwitchedOnAndNeverShowKeepsOneAway() {
		Host.serve();
		Boardroom board = Robolectric.buildActivity(Boardroom.class).setup().get();
		// Hints are off until the player switches them on.
		assertNull(nextHint(board));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.chkEnableAllHints).performClick();

		// The first Boardroom was set up before the click, so only a Boardroom set up afterwards
		// is expected to queue hints.
		board = Robolectric.buildActivity(Boardroom.class).setup().get();
		Help help = ZenriTroApp.getInstance().help;
		TranslucentHelp hint = nextHint(board);
		assertEquals(help.getContents(Help.HelpItem.ENABLE_DISABLE_HINTS), text(hint));
		// Only the first hint, the one about enabling and disabling hints, shows the toggle; the
		// later hints below have it GONE.
		assertEquals(View.VISIBLE, hint.findViewById(R.id.toggleButtonHints).getVisibility());
		// Never show is ticked before Close; the last Boardroom checks that this hint no longer
		// comes first.
		hint.findViewById(R.id.chkNeverShow).performClick();
		hint.findViewById(R.id.btnClose).performClick();
		// The queued Boardroom hints follow one after another.
		hint = nextHint(board);
		assertEquals(help.getContents(Help.HelpItem.BOARDROOM_PROGRESS_BUTTON), text(hint));
		assertEquals(View.GONE, hint.findViewById(R.id.toggleButtonHints).getVisibility());
		hint.findViewById(R.id.btnClose).performClick();
		hint = nextHint(board);
		assertEquals(help.getContents(Help.HelpItem.BOARDROOM_PROGRESS_BAR), text(hint));
		hint.findViewById(R.id.btnClose).performClick();
		// Three hints in all: after the third close no hint intent is left.
		assertNull(nextHint(board));

		board = Robolectric.buildActivity(Boardroom.class).setup().get();
		assertEquals(help.getContents(Help.HelpItem.BOARDROOM_PROGRESS_BUTTON), text(nextHint(board)));
	}
}
