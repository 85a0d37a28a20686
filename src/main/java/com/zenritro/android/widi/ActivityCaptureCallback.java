/*
 * Receives each drawable snapshot of the captured view hierarchy.
 */
package com.zenritro.android.widi;

import android.graphics.drawable.Drawable;

public interface ActivityCaptureCallback {
    public void onActivityCapture(Drawable drawable);
}
