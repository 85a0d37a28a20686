/*
 * Entry screen that shows the Eula prompt, checks for a newer app version when online and then
 * routes the player to Boardroom. Accepting the Eula starts a worker thread that applies upgrade
 * bonuses. If no team name is set, it signals initializeHandler to show the team-name form;
 * otherwise it signals handler, which opens Boardroom after three seconds. Submitting the form
 * validates the name, then a worker thread stores it, fills the academy with new players and
 * signals handler. Rejecting the Eula closes the activity.
 */
package com.zenritro.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenritro.android.R;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.notifications.NewVersionNotification;
import com.zenritro.android.objects.Academy;
import com.zenritro.android.objects.AppBonus;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.services.NetworkTasks;
import com.zenritro.android.tasks.online.VersionChecker;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.Eula;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseFragmentActivity {
    LinearLayout enterName;
    LinearLayout progress;
    Button saveBtn;
    EditText teamNameText;
    
    /**
     * When the version check reports a newer version, a NewVersionNotification is shown for this
     * activity.
     */
    VersionChecker.VersionCheckerCallback checkerCallback = new VersionChecker.VersionCheckerCallback(){
        @Override
        public void onNewVersion(){
			new NewVersionNotification(StartActivity.this).show();
        }
    };
    
    private Eula.OnEulaAction action = new Eula.OnEulaAction() {
        @Override
        public void onEulaRejected() {
            finish();
        }
        
        @Override
        public void onEulaAccepted() {
            // The bonus work and the team-name lookup run off the main thread. The result goes
            // back as an empty message to one of the two handlers, which are created with this
            // activity on the main thread and so handle it there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    
                    //Apply the upgrade bonuses.
                    AppBonus appBonus = new AppBonus();
                    appBonus.applyBonusOnUpgrade();
                    
                    if(!TeamModel.teamNameIsSet()){
                        initializeHandler.sendEmptyMessage(0);
                    }else{
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    };
    
    
    /**
     * Keeps the progress layout on screen for three seconds, then opens Boardroom and finishes
     * this activity. The TimerTask runs on the Timer's own thread, so the activity switch is
     * posted through runOnUiThread. Cancelling the timer inside the task ends that thread after
     * its single run.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // show progressbar for 3 sec.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	//Load boardroom.
                            Intent intent = new Intent(StartActivity.this, Boardroom.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }, 3000);//3sec
        };
    };
    
    /**
     * Swaps the progress layout for the name form and only then binds the Save button, so the
     * button has no listener until this message arrives.
     */
    Handler initializeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            enterName.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String teamName = teamNameText.getText().toString().trim();
                    saveName(teamName);
                }
            });
        };
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Throwable thrown during this setup is logged and closes the activity through finish.
        try {
                Crashlytics.start(this);
                setContentView(R.layout.main);
                String storeName = "Google Play";
                Crashlytics.setString(Constants.CrashlyticsKeys.STORE, storeName);
                
                teamNameText = (EditText) findViewById(R.id.editTextName);
                saveBtn = (Button) findViewById(R.id.btnSave);
                enterName = (LinearLayout)findViewById(R.id.layoutTeamName);
                progress = (LinearLayout)findViewById(R.id.layoutPlayerDetails);
                
                // Starts with the progress layout showing; the name form appears only when
                // initializeHandler runs.
                enterName.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                
                teamNameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Action id 0 is EditorInfo.IME_NULL, which a hardware Enter key sends, so
                        // pressing Enter submits the name just like the Save button.
                        if (actionId == 0) {
                            String teamName = teamNameText.getText().toString().trim();
                            saveName(teamName);
                            handled = true;
                        }
                        return handled;
                    }
                });
                
                Eula eula = new Eula(this, action);
                eula.show();
                
                // Check for new version
                if(Utils.isNetworkAvailable()){
					checkForNewVersion();
					
					NetworkTasks networkTasks = new NetworkTasks();
					networkTasks.perform(this);
                }
        } catch (Throwable ex) {
            LogUtils.log.e(LOG_TAG, ex.getMessage(), ex);
            finish();
        }
    }
    
    @SuppressLint("NewApi")
	private void checkForNewVersion(){
		VersionChecker checker = new VersionChecker(checkerCallback);
		if (Utils.hasHoneyComb()) {
			checker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			checker.execute();
		}
    }
    
    /**
     * Rules in order: 2 to 20 characters after trimming, no spaces, and not already used by an
     * existing team. Each failure shows a message and leaves the form open.
     */
    private void saveName(String teamName) {
        // A second submit (Enter, then Save) after the form has closed does nothing.
        if (enterName.getVisibility() != View.VISIBLE)
            return;
        if (teamName.length() < 2)
            showDialog(GENERIC_DIALOG_ID, "Team name is too short");
        else if (teamName.length() > 20)
            showDialog(GENERIC_DIALOG_ID, "Team name is too long");
        else if (teamName.contains(" "))
            showDialog(GENERIC_DIALOG_ID, "No spaces in team name");
        else if (GameObj.current().teamExistsWithName(teamName)) {
            showDialog(GENERIC_DIALOG_ID, "That name is already taken!");
        } else {
            // The name is lowercased and its first character uppercased, so "fcBARCA" becomes
            // "Fcbarca". chars[0] exists because names shorter than two characters were rejected
            // above.
            char[] chars = teamName.toLowerCase().toCharArray();
            
            chars[0] = String.valueOf(chars[0]).toUpperCase().charAt(0);
            teamName = String.valueOf(chars);
            
            // Hiding the form also makes the visibility check at the top of this method ignore any
            // further submits.
            enterName.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            
            final String myTeamName = teamName;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    
                    // The check is repeated on the worker thread, and the name is written only if
                    // none is stored yet.
                    if (!TeamModel.teamNameIsSet()) {
                        setTeamName(myTeamName);
                    }

					// Produces 40 defenders and 40 midfielders, each through a fresh Academy,
					// before the move to Boardroom.
					int n = 40;
					for (int i = 0; i < n; i++) {
						new Academy().produceDefenders();
					}
					for (int i = 0; i < n; i++) {
						new Academy().produceMidfielders();
					}
					
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }
    
    private void setTeamName(String newTeamName) {
        // Renames the team with id 1 and persists the change through update.
        TeamModel team = TeamModel.getTeam(1);
        team.name = newTeamName;
        team.update();
    }
    
}
