package com.zenritro.android.services;

import android.content.Context;

import com.zenritro.android.tasks.online.AccountChecker;
import com.zenritro.android.tasks.online.PostPoints;
import com.zenritro.android.utils.SettingsStore;

/**
 * Network work done at start and after registration: restores this install's account when the
 * server knows it, then uploads season points not yet synced. The upload starts only once the check
 * has answered, so it can use a restored app id; after a failed check it is skipped.
 */
public class NetworkTasks {

    public void perform(final Context context) {
        new Thread(new AccountChecker(context, new AccountChecker.AccountCheckerCallback() {
            @Override
            public void onAccountExists(String appId, String name) {
                // Stored before postPoints starts, so the upload can send the restored app id.
                SettingsStore.current().setAppId(appId);
                SettingsStore.current().setManagerName(name);
                postPoints(context);
            }

            @Override
            public void onAccountDoesntExist() {
                postPoints(context);
            }

            // Left empty: after a failed check no upload follows.
            @Override
            public void onError(String message) {
            }
        })).start();
    }

    void postPoints(Context context) {
        // The upload gets a thread of its own, so the checker's callback returns at once.
        new Thread(new PostPoints(context, null)).start();
    }
}
