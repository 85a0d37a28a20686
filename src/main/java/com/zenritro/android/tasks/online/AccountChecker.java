/*
 * Asks the server whether an account exists for this install and reports the answer through a
 * callback. run() uses the stored app id when it is non-empty, otherwise a hashed id derived from
 * the context. It calls OnlineApi.accountExists and maps the response status to one of three
 * callback methods. Each callback call is skipped when no callback was given.
 */
package com.zenritro.android.tasks.online;

import android.content.Context;

import com.zenritro.android.services.OnlineApi;
import com.zenritro.android.utils.AccountUtils;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import org.json.JSONObject;

public class AccountChecker implements Runnable {

    Context context;
    AccountCheckerCallback appCallback;

    String TAG = this.getClass().getSimpleName();

    public AccountChecker(Context context, AccountCheckerCallback appCallback) {
        this.appCallback = appCallback;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String appId = SettingsStore.current().getAppId();

            // A null or empty stored id both fall back to the hashed id.
            if(null!= appId && appId.length()>0) {
                appId = SettingsStore.current().getAppId();
            } else {
                appId = AccountUtils.getHashedAppId(context);
            }
            JSONObject res = OnlineApi.accountExists(appId);
            String status = res.getString("status");
            // "500" is a server error and "1" means the account exists and has a name. Any other
            // status, including unknown ones, is reported as no account.
            if (status.equals("500")) {
                if (appCallback != null) {
                    appCallback.onError("Server error");
                }
            } else if (status.equals("1")) {
                String name = res.getString("name");
                if (appCallback != null) {
                    appCallback.onAccountExists(appId, name);
                }
            } else {
                if (appCallback != null) {
                    appCallback.onAccountDoesntExist();
                }
            }
        } catch (Exception e) {
            LogUtils.log.e(TAG, e.getMessage(), e);
            // Request failures and a missing "status" or "name" key end here and are passed on to
            // onError with the exception message.
            if (appCallback != null) {
                appCallback.onError(e.getMessage());
            }
        }
    }

    public interface AccountCheckerCallback {
        void onAccountDoesntExist();

        void onAccountExists(String appId, String name);

        void onError(String message);
    }

}
