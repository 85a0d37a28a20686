package com.zenritro.android.widi;

import android.graphics.drawable.Drawable;

/**
 * One captured frame handed to the remote presentation, which shows photo in its image view.
 */
public final class PresentationContents {
    /**
     * Final and set once in the constructor.
     */
    public final Drawable photo;

    public PresentationContents(Drawable photo) {
        this.photo = photo;
    }
}
