/*
 * Builds a status-bar notification announcing a new app version and lets callers post or remove
 * it. The constructor assembles everything up front: a custom RemoteViews layout filled with the
 * app name and the update text, auto-cancel and default lights, and a PendingIntent that opens a
 * URL taken from resources. show and cancel only hand the prebuilt notification to the system
 * NotificationManager under one fixed id, so the constructor must run first.
 */
package com.zenritro.android.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zenritro.android.R;
import com.zenritro.android.utils.LogUtils;

public class NewVersionNotification {

    String ns = Context.NOTIFICATION_SERVICE;
    NotificationManager mNotificationManager;
    Notification notification;

    /**
     * A resource id is reused as the notification id, so repeated show calls replace the same
     * entry and cancel removes it.
     */
    int NOTIFICATION_ID = R.id.new_version_notification;

    public NewVersionNotification(Context context) {

        try {

            mNotificationManager = (NotificationManager) context.getSystemService(ns);
            int icon = R.drawable.ic_launcher_ss;
            CharSequence tickerText = context.getResources().getString(R.string.new_version_title);
            long when = System.currentTimeMillis();

            notification = new Notification(icon, tickerText, when);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_new_version);
            contentView.setTextViewText(R.id.textNotificationTitle, context.getResources().getString(R.string.app_name));
            contentView.setTextViewText(R.id.textNotificationContents,context.getResources().getString(R.string.new_version_content));
            notification.contentView = contentView;


            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            // opens the store page when the notification is clicked
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            notificationIntent.setData(Uri.parse(context.getResources().getString(R.string.google_play_url)));
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
            notification.contentIntent = contentIntent;

        }catch(Exception ex){
            // Any failure while building is logged and swallowed, so construction never throws.
            LogUtils.log.e(getClass().getSimpleName(),ex.getMessage(),ex);
        }

    }

    public void show(){
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void cancel(){
        mNotificationManager.cancel(NOTIFICATION_ID);
    }


}
