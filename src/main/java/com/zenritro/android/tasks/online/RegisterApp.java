/*
 * Creates an online account for this install under a manager name and team, and reports the
 * outcome through a callback. run() always derives the hashed app id from the context and sends it
 * with the name and team to OnlineApi.createAccount. On success it stores the app id and manager
 * name in SettingsStore, where other online tasks read the app id.
 */
package com.zenritro.android.tasks.online;

import android.content.Context;

import com.zenritro.android.services.OnlineApi;
import com.zenritro.android.utils.AccountUtils;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import org.json.JSONObject;

public class RegisterApp implements Runnable {

    Context context;
    String name;
    String team;
    RegisterAppCallback appCallback;

    String TAG = this.getClass().getSimpleName();

    public RegisterApp(Context context, String name, String team, RegisterAppCallback appCallback) {
        this.name = name;
        this.team = team;
        this.context = context;
        this.appCallback = appCallback;
    }

    @Override
    public void run() {
        try {
            String appId = AccountUtils.getHashedAppId(context);
            JSONObject res = OnlineApi.createAccount(appId, name, team);
            String status = res.getString("status");
            // "500" is a server error. "1" and "2" both count as success and save the id and name.
            // "4" means the name is taken. Any other status gives onFinished(false) and saves
            // nothing.
            if (status.equals("500")) {
                if (appCallback != null) {
                    appCallback.onError("Server error");
                }
            } else if (status.equals("1")) {
                // Stored before the callback, so code run from onFinished already sees the saved
                // id and name.
                SettingsStore.current().setAppId(appId);
                SettingsStore.current().setManagerName(name);
                appCallback.onFinished(true);
            } else if (status.equals("2")) {
                SettingsStore.current().setAppId(appId);
                SettingsStore.current().setManagerName(name);
                appCallback.onFinished(true);
            } else if (status.equals("4")) {
                appCallback.onNameTaken();
            } else {
                appCallback.onFinished(false);
            }
        } catch (Exception e) {
            LogUtils.log.e(TAG, e.getMessage(), e);
            // Request failures and a response without "status" end here and are reported with the
            // exception message.
            appCallback.onError(e.getMessage());
        }
    }

    public interface RegisterAppCallback {
        void onFinished(boolean success);
        void onError(String error);
        void onNameTaken();
    }

}
