package com.zenritro.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.zenritro.android.R;

/**
 * Shows the EULA until it is accepted. Acceptance is stored through SettingsStore under the key
 * "eula_", and the callback fires either right away or from a button.
 */
public class Eula {

	// Settings key under which the acceptance is stored
	private String EULA_PREFIX = "eula_";
	private Activity mActivity=null;
	OnEulaAction eulaAction;
	/**
	 * Interface to handle the user reaction after an Eula dialog message is shown
	 */
	public interface OnEulaAction {

		/**
		 * Called when Eula is accepted
		 */
		public void onEulaAccepted();

		/**
		 * Called when Eula isn't accepted
		 */
		public void onEulaRejected();
	}
	
	public Eula(Activity context, OnEulaAction eulaAction) {
		mActivity = context; 
		this.eulaAction = eulaAction;
	}
	public void show() { 
		PackageInfo versionInfo = Utils.getPackageInfo(mActivity);
		// The key is only the prefix, so one acceptance covers every app version, even though the
		// title shows the version name.
		final String eulaKey = EULA_PREFIX;
		// Calling current with the Activity creates the SettingsStore singleton if needed, so the
		// no-argument current() in the agree handler below does not return null.
		boolean hasBeenAccepted= SettingsStore.current(mActivity).getEulaAccepted(eulaKey);
		if (hasBeenAccepted==true) {
			eulaAction.onEulaAccepted();
		} else {
			String title = mActivity.getString(R.string.app_name) + " v" + versionInfo.versionName;  
			String message = mActivity.getString(R.string.eula);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(R.string.eula_agree,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Mark the EULA as accepted.
					SettingsStore.current().setEulaAccepted(eulaKey);
					dialog.dismiss();
					eulaAction.onEulaAccepted();
				}
			})
			.setNegativeButton(R.string.eula_dont_agree,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					eulaAction.onEulaRejected();
				}
			});
			builder.create().show(); 
		} 
	} 
	}
