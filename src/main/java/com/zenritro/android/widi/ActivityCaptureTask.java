/*
 * Repeatedly snapshots the root view of a window and hands each snapshot to a callback. start
 * reads the Widi setting; when it is on, screenLoop chains AsyncTasks. Each task sleeps
 * CAPTURE_INTERVAL ms in the background, then on the UI thread wraps the drawing cache in a
 * drawable, delivers it, and schedules the next task. stop clears running and cancels the pending
 * task, which ends the chain.
 */
package com.zenritro.android.widi;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

public class ActivityCaptureTask {

    private View rootView;
    private ActivityCaptureCallback callback;
    private boolean widiEnabled = false;

    private final long CAPTURE_INTERVAL = 500;

    private boolean running;

    private Context context;
    private AsyncTask<Void, Void, Void> task;

    public ActivityCaptureTask(Context context, View activityChildView, ActivityCaptureCallback callback) {
        // The root view is used so captures cover the whole window. Enabling the drawing cache
        // lets getDrawingCache return a bitmap.
        rootView = activityChildView.getRootView();
        rootView.setDrawingCacheEnabled(true);
        this.callback = callback;
        this.context = context;

    }

    public void start() {
        if(SettingsStore.current().getWidiEnabled()) {
            LogUtils.log.i(this.getClass().getName(), "Widi enabled in settings.");
            widiEnabled = true;
        } else {
            LogUtils.log.i(this.getClass().getName(), "Widi disabled in settings.");
            widiEnabled = false;
        }
        running = true;
        screenLoop();
    }

    public void stop() {
        running = false;
        if(task != null) {
            // cancel(true) interrupts the sleep, and a cancelled AsyncTask skips onPostExecute, so
            // no further capture or reschedule follows.
            task.cancel(true);
        }

    }

    private void screenLoop() {
        // The chain ends here: every reschedule from onPostExecute passes this check first.
        if(!running || !widiEnabled){
            return;
        }
        task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Drawable d = new BitmapDrawable(context.getResources(), rootView.getDrawingCache());
                callback.onActivityCapture(d);
                screenLoop();
            }

            @Override
        protected Void doInBackground(Void... params) {
                try {
                    // The sleep spaces captures about 500 ms apart, plus the time each capture
                    // takes.
                    Thread.sleep(CAPTURE_INTERVAL);
                } catch (InterruptedException e) {
                    LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                }
                return null;
            }
        };
        task.execute();
    }

}
