/*
 * Lets the user pick a presentation display and then streams snapshots of the activity onto it.
 * init starts an ActivityCaptureTask when a display is already stored on the app instance.
 * Otherwise, if Widi is enabled, it opens a picker whose choice is stored and fed back into init.
 * Each capture creates the presentation on first use and updates it afterwards. The host must call
 * onResume and onPause, which tear everything down so the next resume rebuilds it.
 */
package com.zenritro.android.widi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

/**
 * Mirrors captures of the current activity onto a remote presentation display.
 */
@TargetApi(17)
public class RemoteScreen {

    private Display display;
    private RemoteActivityPresentation presentation;
    private ActivityCaptureTask activityCaptureTask;
    private AlertDialog dialog;
    private View anyView;

    /**
     * The version guard matters because Presentation needs API 17. The first capture shows the
     * presentation and later captures only swap its image.
     */
    private ActivityCaptureCallback activityCaptureCallback = new ActivityCaptureCallback() {
        @Override
        public void onActivityCapture(Drawable drawable) {
            if(Utils.hasJellyBeanMR1()) {
                PresentationContents contents = new PresentationContents(drawable);
                if(presentation == null) {
                    presentation = new RemoteActivityPresentation(context, display, contents);
                    presentation.show();
                } else {
                    presentation.updateDisplay(contents);
                }
            }
        }
    };

    private Context context;
    private Activity activity;

    public RemoteScreen(Context context, View anyView) {
        this.context = context;
        // The constructor requires an Activity context, since the cast fails otherwise. That
        // Activity builds the picker dialog.
        activity = (Activity) context;
        this.anyView = anyView;

    }

    private void init() {
        // The display is read from the app-wide instance, so a choice made once is reused by later
        // screens without the picker.
        display = ZenriTroApp.getInstance().getDisplay();
        if(display != null) {
            activityCaptureTask = new ActivityCaptureTask(context, anyView, activityCaptureCallback);
            activityCaptureTask.start();
        } else {
            if(SettingsStore.current().getWidiEnabled()) {
                showDialog();
            }
        }
    }

    /**
     * After onPause the task is null, so resuming goes through init again on API 17 and above.
     */
    public void onResume() {
        if(activityCaptureTask != null) {
            activityCaptureTask.start();
        } else if(Utils.hasJellyBeanMR1()) {
            init();
        }

    }

    /**
     * Drops the task, the presentation and an open display picker, so the next onResume rebuilds
     * them through init.
     */
    public void onPause() {
        if(activityCaptureTask != null) {
            activityCaptureTask.stop();
            activityCaptureTask = null;
        }
        if (presentation != null) {
            presentation.cancel();
            presentation = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }




    /**
     * Each presentation-category display is labelled with its id and name. An empty array gives a
     * dialog with no items.
     */
    void showDialog() {
        final Display[] displays = getDisplays();
        CharSequence[] displayString = new CharSequence[displays.length];
        int i = 0;
        for (Display display : displays) {
            int displayId = display.getDisplayId();
            String text = context.getResources().getString(
                    R.string.presentation_display_id_text, displayId,
                    display.getName());
            displayString[i] = text;
            i++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Choose remote display").setItems(displayString,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing the choice and then calling init means init now finds the
                        // display and starts capturing.
                        display = displays[which];
                        ZenriTroApp.getInstance().setDisplay(display);
                        dialog.dismiss();
                        init();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling stores nothing, so the picker opens again on the next init
                        // while Widi stays enabled.
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    public Display[] getDisplays() {
        DisplayManager displayManager = (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);
        // Only displays in the presentation category are offered.
        return displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
    }
}
