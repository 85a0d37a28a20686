/*
 * Builds the settings screen. It shows the app name and version, hides the enableWidi checkbox and
 * the backup button, and loads the hints checkbox from SettingsStore. It then wires handlers that
 * send feedback mail, open the store page or two social pages, toggle hints and back up the
 * database. Setup runs inside one try block, so a failure is only logged. addEventListeners runs
 * last and is then skipped, which leaves the buttons without handlers.
 */
package com.zenritro.android.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.objects.Help;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;
import com.zenritro.android.widi.RemoteScreen;

public class SettingsActivity extends BaseFragmentActivity {

    Button backupBtn;
    CheckBox enableWidi;
    CheckBox enableHints;
    TextView versionText;
    Button feedback;
    Button rate;
    LinearLayout misc;
    Button facebookBtn;
    Button twitterBtn;

    //================================================================================
    // View overrides
    //================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.settings);

            PackageInfo versionInfo = Utils.getPackageInfo(this);
            versionText = (TextView) findViewById(R.id.txtVersion);
            // The label joins the app_name string, " v" and the package's versionName.
            versionText.setText(getString(R.string.app_name) + " v" + versionInfo.versionName);
            facebookBtn = (Button) findViewById(R.id.btnFacebook);
            twitterBtn = (Button) findViewById(R.id.btnTwitter);
            backupBtn = (Button) findViewById(R.id.btnBackupDb);
            rate = (Button) findViewById(R.id.btnRateAndReview);
            feedback = (Button) findViewById(R.id.btnFeedback);
            enableWidi = (CheckBox) findViewById(R.id.chkEnableWidi);
            enableHints = (CheckBox) findViewById(R.id.chkEnableAllHints);
            // The checkbox is set before its listener exists, so loading the stored value does not
            // trigger the listener's reset of every help item.
            enableHints.setChecked(SettingsStore.current().getIsHelpEnabled());
            enableWidi.setVisibility(View.GONE);
            misc = (LinearLayout) findViewById(R.id.miscLayout);
            backupBtn.setVisibility(View.GONE);
            remoteScreen = new RemoteScreen(this, enableHints);
            addEventListeners();

        } catch (Throwable e) {
            // Throwable catches errors as well as exceptions; the activity stays open with
            // whatever views were set up before the failure.
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    //================================================================================
    // Helpers
    //================================================================================

    private void addEventListeners() {
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with a text/plain type, wrapped in a chooser, lets the user pick any
                // app that handles the share; the recipient comes from the feedback_email resource
                // and the body starts empty.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{ getResources().getString(R.string.feedback_email)} );
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store address comes from the google_play_url resource. NEW_TASK starts the
                // viewer in its own task rather than stacking it on this settings screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse(getResources().getString(R.string.google_play_url)));
                startActivity(intent);
            }
        });
        enableHints.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both checking and unchecking save the flag and then mark every help item to be
                // shown again, so turning hints back on replays hints that were already dismissed.
                SettingsStore.current().setIsHelpEnabled(isChecked);
                for (Help.HelpItem helpItem : Help.HelpItem.values()) {
                    SettingsStore.current().setShouldShowHelpItem(helpItem, true);
                }
            }
        });
        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both social buttons open a fixed web address with ACTION_VIEW, leaving the
                // choice of app to the system.
                String url = "http://twitter.com/example_studio";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        facebookBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://www.facebook.com/example.studio";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

        backupBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list holds only the current database's name from DatabaseManager; each name
                // is passed to Utils.backupToSDCard in turn.
                String[] databases = {DatabaseManager.current().dbHelper.dbName};
                for (String db : databases) {
                    Utils.backupToSDCard(db);
                }
            }
        });


    }

}
