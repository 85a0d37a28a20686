/*
 * Base activity that the game's screens extend for shared behaviour. On create it connects to
 * Tapjoy once per process when the network is up, then reads the point total, and Tapjoy callbacks
 * store that total as the application's coins. It also wraps a progress dialog, analytics start
 * and stop, a one-item settings menu, and managed dialogs chosen by the ID constants. The player
 * dialogs read the static player field, so the caller must set it before calling showDialog.
 * createProgressDialog must run before showProgressPopup or hideProgressPopup.
 */
package com.zenritro.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.objects.TransferWindow;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.ScreenSlide;
import com.zenritro.android.utils.Utils;
import com.zenritro.android.widi.RemoteScreen;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;

import java.util.Hashtable;

public class BaseFragmentActivity extends FragmentActivity implements TapjoyNotifier, TapjoyAwardPointsNotifier {

    /**
     * Uses the runtime subclass name, so each screen logs under its own tag.
     */
    protected String LOG_TAG = getClass().getSimpleName();
    
    protected TextView offersPlaceholder, bidsPlaceholder;
    protected ListView offers;

    /**
     * Static, so every activity shares one selected player, and whichever activity set it last
     * wins. If it is null when a player dialog is built, the exception is caught and
     * onCreateDialog returns null.
     */
    public static PlayerModel player;

    /**
     * When true, the next onResume skips the Tapjoy resume and ad refresh once and clears the
     * flag.
     */
    protected boolean shouldTransition;
    protected int offerType = 0;

    /**
     * Null until createProgressDialog runs.
     */
    private Dialog mProgressDialog;

    // Animations
    protected Animation slideInFromRight = ScreenSlide.inFromRightAnimation();
    protected Animation slideInFromLeft = ScreenSlide.inFromLeftAnimation();
    protected Animation slideOutToRight = ScreenSlide.outToRightAnimation();
    protected Animation slideOutToLeft = ScreenSlide.outToLeftAnimation();

    // Generic dialog
    public final static int GENERIC_DIALOG_ID = 1;

    // Player options dialog
    public final static int PLAYER_OPTIONS_DIALOG_ID = 3;
    
    // Amount dialog
    public final static int AMOUNT_DIALOG_ID = 4;
    
    // Upgrade dialog
    public final static int UPGRADE_DIALOG_ID = 7;

    // Formations dialog
    public final static int FORMATIONS_DIALOG_ID = 8;

    // Confirm release dialog
    public final static int CONFIRM_RELEASE = 9;

    // Dialog message
    String dialogMessage;

    // Remote Screen
    protected RemoteScreen remoteScreen;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during Tapjoy setup is logged so that activity creation still completes.
        try {
            if (Utils.isNetworkAvailable()) {
                // Connects only if no instance exists yet, so onConnectSuccess runs only for the
                // activity that made the first connection in the process.
                if (TapjoyConnect.getTapjoyConnectInstance() == null) {
                    Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
                    connectFlags.put("enable_logging", "false");
            
                    TapjoyConnect.requestTapjoyConnect(this, 
                            getResources().getString(R.string.tapjoy_app_id), 
                            getResources().getString(R.string.tapjoy_app_secret_key),
                            connectFlags, 
                            new TapjoyConnectNotifier() {
                        public void connectSuccess() {
                            onConnectSuccess();
                        }
                        public void connectFail() {
                            LogUtils.log.e(LOG_TAG, "Tapjoy connect call failed.");
                        }
                    });
                }
            }
        } catch (Throwable t) {
            LogUtils.log.e(LOG_TAG, t.getMessage(), t);
        }
    }

    /**
     * getTapPoints reports back to this activity through getUpdatePoints or getUpdatePointsFailed.
     * The earned-points notifier shows a toast with the amount but does not change the stored coin
     * total.
     */
    public void onConnectSuccess() {
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
        TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(
            new TapjoyEarnedPointsNotifier() {
                public void earnedTapPoints(int amount) {
                    showPopupMessage("You've just earned " + amount + " coins!");
                }
            }
        );
    }

    /**
     * Call this before showProgressPopup or hideProgressPopup. Otherwise mProgressDialog is null,
     * and the resulting exception is only logged.
     */
    protected void createProgressDialog() {
        try {
            mProgressDialog = new Dialog (this, R.style.progress_dialog_theme);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
            mProgressDialog.setContentView(R.layout.progress_dialog);
        } catch(Throwable t) {
            LogUtils.log.e(LOG_TAG, t.getMessage(), t);
        }
    }

    /**
     * The toast is built inside runOnUiThread, so this can be called when the caller is not on the
     * UI thread.
     */
    private void showPopupMessage( final String text ) {
        runOnUiThread( new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    protected void showProgressPopup() {
        try {
            mProgressDialog.show();
        } catch(Throwable t) {
            LogUtils.log.e(LOG_TAG, t.getMessage(), t);
        }
    }

    protected void hideProgressPopup() {
        try {
            mProgressDialog.dismiss();
        } catch(Throwable t) {
            LogUtils.log.e(LOG_TAG, t.getMessage(), t);
        }
    }

    @Override
    protected void onStart() {
      super.onStart();
      // Paired with activityStop in onStop, so analytics tracks each visible period of the
      // activity.
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
    
    
    /**
     * The message is read only when the generic dialog is built. The managed dialog is kept after
     * its first build, but its OK button calls removeDialog, so the next showing is rebuilt with
     * new text.
     */
    protected void showDialog(int id, String msg) {
        dialogMessage = msg;
        showDialog(id);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        try {
            switch (id) {
                
                case GENERIC_DIALOG_ID:
                    AlertDialog.Builder genericBuilder = new AlertDialog.Builder(this);
                    genericBuilder.setTitle(R.string.app_name);
                    genericBuilder.setMessage(dialogMessage);
                    genericBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            removeDialog(GENERIC_DIALOG_ID);
                            dialogMessage = "";
                        }
                    });
                    return genericBuilder.create();
                    
                case PLAYER_OPTIONS_DIALOG_ID:
                    AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(this);
                    // Reads the static player, so the caller must set it before showing this
                    // dialog.
                    optionsBuilder.setTitle(player.firstName + " " + player.lastName);
                    String transferOption = "Place on transfer list";
                    String loanOption = "Place on loan list";
                    if (player.transferListed) {
                        transferOption = "Remove from transfer list";
                    } 
                    if (player.loanListed) {
                        loanOption = "Remove from loan list";
                    }
                    // Only an own player who is not on loan gets the three sell options. Their
                    // order (transfer, loan, release, at indexes 0 to 2) must match the cases in
                    // myPlayerOptionsListener. Any other player gets a single Buy item at index 0.
                    if (player.isMyPlayer() && !player.isOnLoan()) {
                        String[] sellOptions = { transferOption, loanOption, "Release for free" };
                        optionsBuilder.setItems(sellOptions, myPlayerOptionsListener);
                    } else {
                        String[] buyOptions = { "Buy" };
                        optionsBuilder.setItems(buyOptions, otherPlayerOptionsListener);
                    }
                    // Both item listeners end with dialog.cancel(), so this also runs after every
                    // choice. It removes the cached dialog so the next showing reflects the
                    // player's current listed flags, then refreshes PlayerView or TeamView.
                    optionsBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            removeDialog(PLAYER_OPTIONS_DIALOG_ID);
                            if (BaseFragmentActivity.this instanceof PlayerView) {
                                ((PlayerView)BaseFragmentActivity.this).setPlayerIsListedStatus();
                            } else if (BaseFragmentActivity.this instanceof TeamView) {
                                ((TeamView)BaseFragmentActivity.this).refreshSquadList();
                            }
                        }
                    });
                    return optionsBuilder.create();
                    
                // Shown from the third sell option, so the player must still be set when the user
                // confirms.
                case CONFIRM_RELEASE:
                    AlertDialog.Builder releaseBuilder = new AlertDialog.Builder(this);
                    releaseBuilder.setMessage("Are you sure you want to release " + player.lastName + " for free?")
                           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {
                                   TransferWindow tWindow = new TransferWindow(BaseFragmentActivity.this);
                                   // The release happens only while the transfer window is open.
                                   // Otherwise a toast explains why it was refused.
                                   if (tWindow.isTransferWindowOpen()) {            
                                       player.freeReleasePlayer();
                                       Toast.makeText(BaseFragmentActivity.this, player.lastName + " is now a free agent.",
                                               Toast.LENGTH_SHORT).show();
                                       if (BaseFragmentActivity.this instanceof TeamView) {
                                           ((TeamView)BaseFragmentActivity.this).adapter.notifyDataSetChanged();
                                       }
                                   } else {
                                       Toast.makeText(BaseFragmentActivity.this,
                                               " You can only release players when the transfer window is open.",
                                               Toast.LENGTH_SHORT).show();
                                   }
                                   // Cancelling triggers the cancel listener below, which removes
                                   // this dialog and refreshes the host view.
                                   dialog.cancel();
                               }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                               }
                           })
                    ;
                    releaseBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            removeDialog(CONFIRM_RELEASE);
                            if (BaseFragmentActivity.this instanceof PlayerView) {
                                ((PlayerView)BaseFragmentActivity.this).setPlayerIsListedStatus();
                            } else if (BaseFragmentActivity.this instanceof TeamView) {
                                ((TeamView)BaseFragmentActivity.this).adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    return releaseBuilder.create();
                                    
                default:
                    dialog = super.onCreateDialog(id);
                    break;
                    
            }
        } catch(Throwable t) {
            LogUtils.log.e(getClass().getSimpleName(), t.getMessage(), t);
            return null;
        }
        return dialog;
    }

    /**
     * Item id used both when the menu is built and when a selection is matched.
     */
    static final int MENU_SETTINGS = 0;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true for every item, including ids this switch does not handle.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {

            case MENU_SETTINGS:
                viewSettings();
                break;
        }
        return true;
    }

    protected void viewSettings() {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        boolean handled = false;

        try {
            // The menu is cleared and rebuilt each time it is prepared, so only the Settings item
            // ever appears.
            menu.clear();
            menu.add(0, MENU_SETTINGS, 0, "Settings");
            handled = true;
        } catch (Throwable t) {
            LogUtils.log.e(getClass().getSimpleName(), t.getMessage(), t);
        }
        return handled;
    }

    /**
     * Each branch toggles a listing based on the player's current flag. For example, which = 0 on
     * a transfer-listed player removes the listing. Index 2 opens the CONFIRM_RELEASE dialog
     * instead of releasing at once.
     */
    DialogInterface.OnClickListener myPlayerOptionsListener = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
            try {
                switch (which) {
                    case 0:
                        if (player.transferListed) {
                            player.undoTransferListPlayer(true);
                            Toast.makeText(BaseFragmentActivity.this, player.lastName + " has been removed from the transfer list.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            player.transferListPlayer(true);
                            Toast.makeText(BaseFragmentActivity.this, player.lastName + " has been transfer listed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 1:
                        if (player.loanListed) {
                            player.undoLoanListPlayer(true);
                            Toast.makeText(BaseFragmentActivity.this, player.lastName + " has been removed from the loan list.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            player.loanListPlayer(true);
                            Toast.makeText(BaseFragmentActivity.this, player.lastName + " has been loan listed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                        
                    case 2:
                        showDialog(CONFIRM_RELEASE);
                        break;

                    default:
                        break;
                }
                // Cancelling fires the options dialog's cancel listener, which removes the dialog
                // and refreshes the view after the change.
                dialog.cancel();
            } catch (Exception e) {
                LogUtils.log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * Buy (index 0) opens Negotiation with the player's id only while the transfer window is open.
     * Otherwise it shows a toast, and the dialog is cancelled in both cases.
     */
    DialogInterface.OnClickListener otherPlayerOptionsListener = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
            switch (which) {
                case 0: // Buy
                    TransferWindow tWindow = new TransferWindow(BaseFragmentActivity.this);
                    if (tWindow.isTransferWindowOpen()) {
                        // Buy player
                        Intent i = new Intent(BaseFragmentActivity.this, Negotiation.class);
                        i.putExtra(Negotiation.PLAYER_ID, player.id);
                        startActivity(i);
                    } else {
                        Toast toast = Toast.makeText(BaseFragmentActivity.this, "Transfer window is closed!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
            }
            dialog.cancel();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // Whenever a Tapjoy instance exists, the session is paused and ad auto-refresh is turned
        // off, whatever the value of shouldTransition.
        if (TapjoyConnect.getTapjoyConnectInstance() != null) {
            TapjoyConnect.getTapjoyConnectInstance().appPause();
            TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
        }

        if (!shouldTransition) {
            if (TapjoyConnect.getTapjoyConnectInstance() != null) {
                TapjoyConnect.getTapjoyConnectInstance().appPause();
            }
        }

        // remoteScreen is optional, and its pause and resume are forwarded only when a subclass
        // has set it.
        if (remoteScreen != null) {
            remoteScreen.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is consumed here, so only the single resume that follows a transition skips the
        // Tapjoy resume.
        if (shouldTransition) {
            shouldTransition = false;
        } else if (TapjoyConnect.getTapjoyConnectInstance() != null) {
            TapjoyConnect.getTapjoyConnectInstance().appResume();
            TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
        }

        if (remoteScreen != null) {
            remoteScreen.onResume();
        }
    }

    @Override
    public void getUpdatePoints(final String currencyName, final int pointTotal) {
        LogUtils.log.i(LOG_TAG, "currencyName: " + currencyName);
        LogUtils.log.i(LOG_TAG, "pointTotal: " + pointTotal);
        ZenriTroApp.getInstance().setCoins(pointTotal);
    }

    @Override
    public void getUpdatePointsFailed(final String error) {
        if (this != null) {
            // The toast is posted to the UI thread, while the error is logged on the calling
            // thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseFragmentActivity.this, "Could not update coins", Toast.LENGTH_LONG).show();
                }
            });
            LogUtils.log.e(LOG_TAG, "error getting points : " + error);
        }
    }

    @Override
    public void getAwardPointsResponse(final String currencyName, final int pointTotal) {
        LogUtils.log.i(LOG_TAG, "currencyName: " + currencyName);
        LogUtils.log.i(LOG_TAG, "pointTotal: " + pointTotal);
        // An award response also overwrites the coin count with the total Tapjoy reports.
        ZenriTroApp.getInstance().setCoins(pointTotal);
    }

    @Override
    public void getAwardPointsResponseFailed(final String error) {
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseFragmentActivity.this, "Could not award coins", Toast.LENGTH_LONG).show();
                }
            });
            LogUtils.log.e(LOG_TAG, "error awarding points : " + error);
        }
    }

}
