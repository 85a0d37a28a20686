/*
 * Checks whether a newer build of the app is published and tells the callback when one is.
 * onPreExecute cancels the task when no network is available. doInBackground checks the network
 * again, fetches the version list and compares the entry for platform code 1 with the installed
 * versionCode. Only a true result reaches the callback, through onNewVersion; nothing is reported
 * otherwise.
 */
package com.zenritro.android.tasks.online;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.services.OnlineApi;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker extends AsyncTask<Void, Void, Boolean> {

    private VersionCheckerCallback callback;

    String TAG = this.getClass().getSimpleName();

    public VersionChecker(VersionCheckerCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            callback.onNewVersion();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!Utils.isNetworkAvailable()) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the callback is
            // not notified.
            cancel(true);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (Utils.isNetworkAvailable()) {
                JSONObject json = OnlineApi.versions();
                return process(json);
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric version string rejected by parseInt, yields
            // false, so an error looks the same as having no update.
            LogUtils.log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    private boolean process(JSONObject json) throws JSONException  {

        final int platform_code = 1;

        JSONArray array = json.getJSONArray("versions");

        int onlineVersionCode = 0;
        int localVersionCode;

        // If several entries carry platform 1, the last one wins. With none, onlineVersionCode
        // stays 0 and the result is false.
        for (int i=0; i<array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            int platform = entry.getInt("platform");
            if (platform == platform_code) {
                onlineVersionCode = Integer.parseInt(entry.getString("version"));
            }
        }

        PackageInfo pi = Utils.getPackageInfo(ZenriTroApp.getContext());
        localVersionCode = pi.versionCode;
        // Only a strictly higher online code counts: local 41 against online 42 returns true,
        // while equal codes return false.
        if (localVersionCode < onlineVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    public interface VersionCheckerCallback {
        void onNewVersion();
    }

}
