/*
 * Shows the stadium's seat count and lets the player buy a stadium upgrade with virtual coins.
 * onCreate reads the level and capacity of stadium id 1. displayUpgrade then either enables the
 * upgrade button or shows a progress bar built from the stored start and end season/week. A click
 * checks the coins and the level cap and opens the upgrade dialog. Choosing its one entry calls
 * spend, which charges coins through TapjoyConnect; on success the finish date from
 * calculateFinishDate is saved to SettingsStore and displayUpgrade runs again to lock the button.
 */
package com.zenritro.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.adapters.SocialItemAdapter;
import com.zenritro.android.customcomponents.TextProgressBar;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.dialogs.DialogButton;
import com.zenritro.android.dialogs.ZenriTroDialog;
import com.zenritro.android.objects.SimpleObject;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.ArrayList;

public class StadiumActivity extends BaseFragmentActivity{
	
	/**
	 * Read once in onCreate; both the upgrade cost (currentLevel times HUMAN_UPGRADE_COST) and the
	 * target level currentLevel+1 are derived from it.
	 */
	public int currentLevel;
	TextView stadiumCapacityText;
	Button upgrade;
	TextProgressBar textProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stadium_activity);
		
		//get stadium level
		currentLevel = DatabaseManager.current().stadiumsDBAdapter.getStadiumLevel(1L);
		
		//get stadium capacity.
		stadiumCapacityText = (TextView) findViewById(R.id.textStadiumCapacity);
		textProgressBar = (TextProgressBar) findViewById(R.id.textProgressBarUpgrading);
		upgrade = (Button) findViewById(R.id.btnStadiumUpgrade);
		
		int capacity = DatabaseManager.current().stadiumsDBAdapter.getCapacity(1L);
		stadiumCapacityText.setText(capacity + " seats");
		
		// The progress popup is created before any click can reach the dialog path, which calls
		// showProgressPopup and later hideProgressPopup.
		createProgressDialog();
		setEventListeners();
		
		displayUpgrade();
	}

	/**
	 * Positions are flattened to week counts as season*MATCH_DAYS+week, so the bar's max is the
	 * upgrade's length in weeks and its progress is the weeks gone since it started. Example:
	 * start at season 2 week 30, end at season 3 week 5, now at season 2 week 40; max = MATCH_DAYS
	 * - 25 and progress = 10. All three positions use the same formula, so the per-season offset
	 * cancels in the subtractions.
	 */
	private void displayUpgrade(){
		if (isUpgrading()){
			upgrade.setEnabled(false);
			textProgressBar.setVisibility(View.VISIBLE);
			
			int season = SettingsStore.current().getStadiumUpgradeStartSeason();
			int week = SettingsStore.current().getStadiumUpgradeStartWeek();
			int startWk = season * Constants.MATCH_DAYS + week;
			
			int curSsn = SettingsStore.current().getSeason();
			int cur = curSsn * Constants.MATCH_DAYS + SettingsStore.current().getMatchDay();
			
			season = SettingsStore.current().getStadiumUpgradeEndSeason();
			week = SettingsStore.current().getStadiumUpgradeEndWeek();
			
			int endWk = season * Constants.MATCH_DAYS + week;
			
			
			int max = endWk - startWk;
			int prog = cur - startWk;
			
			textProgressBar.setMax(max);
			textProgressBar.setProgress(prog);
			textProgressBar.setText("Stadium upgrading until ssn " + SettingsStore.current().getStadiumUpgradeEndSeason() + " wk " + SettingsStore.current().getStadiumUpgradeEndWeek());
		}
		else{
			upgrade.setEnabled(true);
			textProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True while the current position has not passed the end: either the end season is later, or
	 * it is the same season and the end week is at or after the current matchday. The comparison
	 * is inclusive, so on the end week itself the upgrade still counts as running.
	 */
	private boolean isUpgrading(){
		int endSsn = SettingsStore.current().getStadiumUpgradeEndSeason();
		int endWeek = SettingsStore.current().getStadiumUpgradeEndWeek();
		
		return endSsn > SettingsStore.current().getSeason()
				|| (endSsn == SettingsStore.current().getSeason() && endWeek >= SettingsStore.current().getMatchDay());
		
	}
	
	private void setEventListeners(){
		upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cost grows linearly with the level; at level 3 it is three times
				// HUMAN_UPGRADE_COST.
				int upgradeCost = currentLevel * Constants.HUMAN_UPGRADE_COST;
				
				//Check if the coins have been loaded.
				if (ZenriTroApp.getInstance().getCoins() == null){
					Toast toast = Toast.makeText(StadiumActivity.this, "We haven't received the coins yet, try again.", Toast.LENGTH_SHORT);
					toast.show();
				}
				else if (currentLevel < Constants.MAX_LEVEL && ZenriTroApp.getInstance().getCoins().intValue() >= upgradeCost){
					showDialog(UPGRADE_DIALOG_ID);
				}
				else if (currentLevel >= Constants.MAX_LEVEL){
					Toast toast = Toast.makeText(StadiumActivity.this, "You cant upgrade your stadium any further.", Toast.LENGTH_SHORT);
					toast.show();
				}
				else if (ZenriTroApp.getInstance().getCoins().intValue() < upgradeCost){
					Toast toast = Toast.makeText(StadiumActivity.this, "You need " + upgradeCost + " coins to upgrade your stadium to level " + String.valueOf(currentLevel+1), Toast.LENGTH_SHORT);
	    			toast.show();
				}
			}
		});
	}
	
	/**
	 * Builds a one-entry list whose SimpleObject carries the target level and a label with the
	 * cost. Tapping the entry starts the purchase and cancels the dialog. The cancel listener then
	 * calls removeDialog, so the next showDialog rebuilds it through onCreateDialog with the
	 * current level and cost instead of reusing this cached instance.
	 */
	private Dialog getStadiumUpgradeDialog(){
		int upgradeCost = currentLevel * Constants.HUMAN_UPGRADE_COST;

	    ArrayList<SimpleObject> items = new ArrayList<SimpleObject>();
	    
	    SimpleObject upgradeItem = new SimpleObject(currentLevel+1, "Upgrade to level " + String.valueOf(currentLevel+1) + " for " + upgradeCost + " coins.");
	    items.add(upgradeItem);

	    final SocialItemAdapter adapter = new SocialItemAdapter(this, items);
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	                // Recomputed at tap time from currentLevel rather than taken from the
	                // enclosing method's local.
	                int upgradeCost = currentLevel * Constants.HUMAN_UPGRADE_COST;

	                showProgressPopup();
	                spend(upgradeCost);
	                dialog.cancel();
	            }
	    	});
	    	
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				removeDialog(UPGRADE_DIALOG_ID);
			}
		});
	    	
	    
	    return builder.create();
	}
	
	private void showNoNetworkDialog(){
		String title = "Upgrade";
	    String message = "Internet connection is needed to spend coins.";
	    DialogButton positiveButton = new DialogButton(true, "OK", new DialogButton.DialogButtonCallback() {
			@Override
			public void onClick(ZenriTroDialog d) {
				d.close();
			}
		});
	    	
	 	ZenriTroDialog.show(StadiumActivity.this, title, message, positiveButton, null);
	}
	
	/**
	 * Charges amount coins through TapjoyConnect. With no network it closes the popup and shows a
	 * notice without calling the service. Otherwise the result arrives through the notifier, and
	 * each callback posts its UI work with runOnUiThread because views and Toasts must be touched
	 * on the main thread. The failure path only hides the popup and shows a toast, leaving the
	 * stored upgrade dates untouched. Any exception thrown while starting the request is logged.
	 */
	void spend(int amount) {
		try {
			if (!Utils.isNetworkAvailable()){
				hideProgressPopup();
				showNoNetworkDialog();
			}
			else{
				// If TapjoyConnect instance not already available, create one
				if (TapjoyConnect.getTapjoyConnectInstance() == null) {
					// Creates the instance with the app id and secret key from string resources
					// before getTapjoyConnectInstance is read again below.
					TapjoyConnect.requestTapjoyConnect(StadiumActivity.this, getResources().getString(R.string.tapjoy_app_id), getResources().getString(R.string.tapjoy_app_secret_key));
				}
			
				//call method in TapjoyConnectLib to spend virtual currency
				TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, new TapjoySpendPointsNotifier() {
	
					@Override
					public void getSpendPointsResponseFailed(final String error) {
						try{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressPopup();
									Toast.makeText(StadiumActivity.this, "Could not spend coins", Toast.LENGTH_LONG).show();
								}
							});
						}
						catch(Throwable ex){
							LogUtils.log.e(LOG_TAG, ex.getMessage(), ex);
						}
					}
	
					// success callback for spend virtual currency
					// currencyName : the virtual currency name
					// pointTotal : the virtual total point after spending
					@Override
					public void getSpendPointsResponse(String currencyName, final int pointTotal) {
						try{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressPopup();
									//Save stadium upgrade time to the settings store.
									String endDate = calculateFinishDate(currentLevel+1);
									SettingsStore.current().setStadiumUpgradeEndDate(endDate);
									
									//Show to the user.
									Toast toast = Toast.makeText(StadiumActivity.this, "Stadium upgrade started!", Toast.LENGTH_SHORT);
									toast.show();
									
									//Disable the upgrade button and show the progress bar.
									displayUpgrade();
								}
							});
						}
						catch(Throwable ex){
							LogUtils.log.e(LOG_TAG, ex.getMessage(), ex);
						}
					}
	
				});
			}
		} catch (Throwable e) 
		{
			LogUtils.log.e(LOG_TAG, e.getMessage(), e);
			
		} 
	}
	
	/**
	 * Maps UPGRADE_DIALOG_ID to the upgrade dialog and hands every other id to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id) {
		case UPGRADE_DIALOG_ID:
			dialog = getStadiumUpgradeDialog();
			break;
		
	    default:
	    	dialog = super.onCreateDialog(id);
	    	break;
		}
		return dialog;
	}
	//Take the current season and week
	//Calculate the season and week for the upgrade finish.
	//Returns "startSeason,startWeek/endSeason,endWeek".
	private String calculateFinishDate(int stadiumLevel){
		int upgradetimeWeeks = ((stadiumLevel - 2) + Constants.BASE_UPGRADE_TIME);
		
		
		int currentWeeks;
		int finishWeeks;
		
		//Take season and matchday.
		if (SettingsStore.current().getSeason() > 1){
			// From season 2 on, the current position is flattened at 38 weeks per season played
			// before it, as the end season is read back below. Season 1 uses the matchday alone.
			currentWeeks = (SettingsStore.current().getSeason() - 1) * Constants.MATCH_DAYS + SettingsStore.current().getMatchDay();
		}
		else{
			currentWeeks = SettingsStore.current().getMatchDay();
		}
		
		//Add upgrade time weeks to current season/week
		finishWeeks = currentWeeks + upgradetimeWeeks;
		
		//Calculate new season and week.
		int endSsn =  (finishWeeks / Constants.MATCH_DAYS)+1;
		int endWk = finishWeeks - ((endSsn - 1) * Constants.MATCH_DAYS); //SUBTRACT the weeks from passed soccer seasons
		
		// Week 0 is not a matchday, so an exact multiple of MATCH_DAYS is moved to week 1 of the
		// computed season.
		if (endWk == 0){
			endWk = 1;
		}
		
		
		//Return date
		return SettingsStore.current().getSeason() + "," + SettingsStore.current().getMatchDay() + "/" + endSsn + "," + endWk;
	}
	
}
