/*
 * Shows the help text for one help item, passed as the serializable "helpScreen" extra, and blocks
 * back so only the close button leaves. Closing finishes the screen and saves "never show again"
 * for that item when it is checked. It saves the hints toggle only for the enable/disable-hints
 * item, then reports the closed item to the app's help object.
 */
package com.zenritro.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.objects.Help;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.widi.RemoteScreen;

public class TranslucentHelp extends BaseFragmentActivity {

	TextView help;
	Button close;
	ToggleButton hintsBtn;
	CheckBox neverShow;
	Help.HelpItem helpItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_help);
		help = (TextView) findViewById(R.id.txtHelpText);
		close = (Button) findViewById(R.id.btnClose);
		hintsBtn = (ToggleButton) findViewById(R.id.toggleButtonHints);
		neverShow = (CheckBox) findViewById(R.id.chkNeverShow);

		// The item chooses both the text shown and whether the hints toggle appears.
		helpItem = (Help.HelpItem) getIntent().getSerializableExtra("helpScreen");

		// Show the hintsBtn only on the hints screen
		if (helpItem == Help.HelpItem.ENABLE_DISABLE_HINTS) {
			hintsBtn.setVisibility(View.VISIBLE);
		}

		help.setText(ZenriTroApp.getInstance().help.getContents(helpItem));
		addEventListeners();
		remoteScreen = new RemoteScreen(this, help);

	}

	@Override
	public void onBackPressed() {
		// ignore back
	};

	private void addEventListeners() {
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish only schedules closing, so the settings below are still saved in this
				// same click.
				finish();
				// Save the shouldShow state
				if (neverShow.isChecked()) {
					SettingsStore.current().setShouldShowHelpItem(helpItem, false);
				}

				if (helpItem == Help.HelpItem.ENABLE_DISABLE_HINTS) {
					// The toggle is shown only on this item, so its state is saved only here.
					SettingsStore.current().setIsHelpEnabled(hintsBtn.isChecked());
				}
				ZenriTroApp.getInstance().help.closed(helpItem);
			}
		});
	}
}
