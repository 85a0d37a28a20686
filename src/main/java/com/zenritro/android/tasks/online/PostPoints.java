/*
 * Uploads stored point records not yet marked synced, one request per record, and reports
 * completion through a callback. It needs a stored app id, and a static flag lets only one upload
 * run at a time across all instances. Each record acknowledged with status "1" is marked synced
 * and saved. Other records are logged and left as they were.
 */
package com.zenritro.android.tasks.online;

import android.content.Context;

import com.zenritro.android.db.models.UserPointModel;
import com.zenritro.android.services.OnlineApi;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import java.util.List;

import org.json.JSONObject;

public class PostPoints implements Runnable {

    /**
     * A static flag shared by all instances so only one upload runs at a time; it is checked and
     * set under the class lock, so of two threads only one passes the check.
     */
    static volatile boolean inProgress;

    /**
     * Returns true only to the caller that flips the flag from false to true; later callers get
     * false until the flag is cleared.
     */
    private static synchronized boolean begin() {
        if (inProgress)
            return false;
        inProgress = true;
        return true;
    }

    PostPointsCallback callback;

    Context context;

    String TAG = this.getClass().getSimpleName();

    public PostPoints(Context context, PostPointsCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String appId = SettingsStore.current().getAppId();
            // The app id is checked before begin(), so the flag is never set when no upload will
            // happen. With no app id, or with another upload running, run returns without calling
            // the callback.
            if (null != appId && begin()) {
                List<UserPointModel> unsynced = UserPointModel.getUnsyncedPoints();

               for(UserPointModel p : unsynced) {
                  JSONObject json = OnlineApi.sendPoints(appId, p.season, p.points, p.goalDifference);
                  String status = json.getString("status");
                  if(status.equals("1")) {
                      p.synced = true;
                      // Each record is saved as soon as it is acknowledged, so if a later request
                      // throws, the earlier records stay marked synced.
                      p.update();
                  } else {
                      LogUtils.log.i(TAG, "points could not be posted");
                  }
               }

                // Cleared before the callback, so a new upload can start from within onFinished.
                inProgress = false;
                if (callback != null) {
                   callback.onFinished();
                }
            }
        } catch (Exception e) {
            LogUtils.log.e(TAG, e.getMessage(), e);
            // Cleared on failure too; otherwise every later run would be refused by begin().
            inProgress = false;
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }
    public interface PostPointsCallback {
        void onFinished();
        void onError(String error);
    }



}
