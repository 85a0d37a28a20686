/*
 * Awards Tapjoy points once when a broadcast's data string matches one fixed package name,
 * ignoring case. The stored settings flag keeps the award to one per install, and the result of
 * the award arrives at the two notifier methods, which only log it.
 */
package com.zenritro.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;

public class AppInstallReceiver extends BroadcastReceiver implements TapjoyAwardPointsNotifier {
    String TAG = getClass().getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no data string is ignored.
        if(intent.getDataString()!=null && intent.getDataString().equalsIgnoreCase("package:com.expensetracker.android")) {
             // If no Tapjoy instance exists yet, one is requested with the app id and secret key
             // from string resources before the award call below.
             if(TapjoyConnect.getTapjoyConnectInstance()==null){
                TapjoyConnect.requestTapjoyConnect(ZenriTroApp.getContext(), ZenriTroApp.getContext().getResources().getString(R.string.tapjoy_app_id), ZenriTroApp.getContext().getResources().getString(R.string.tapjoy_app_secret_key));
            }
            // The flag is set as soon as the award request is made, whatever the callback later
            // reports.
            if(!SettingsStore.current(ZenriTroApp.getContext()).getMoneyTrackerInstalled()){
                TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(Constants.Rewards.INSTALL_MONEYTRACKER, this);
                SettingsStore.current().setMoneyTrackerInstalled();
            }
        }
    }

    @Override
    public void getAwardPointsResponse(String currencyName, int points) {
        LogUtils.log.i(TAG, "Points awarded");
    }

    @Override
    public void getAwardPointsResponseFailed(String error) {
        LogUtils.log.e(TAG, "Points not awarded : "+error);
    }
}
