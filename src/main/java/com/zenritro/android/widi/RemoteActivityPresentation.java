/*
 * Shows captured images full screen on a secondary Display as an API 17 Presentation. The
 * constructor keeps the first contents, onCreate inflates the layout and shows them, and later
 * updateDisplay calls replace the drawable in the same ImageView.
 */
package com.zenritro.android.widi;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;

import com.zenritro.android.R;

@TargetApi(17)
public final class RemoteActivityPresentation extends Presentation {
            final PresentationContents mContents;

    private ImageView image;

    public RemoteActivityPresentation(Context context, Display display, PresentationContents contents) {
        super(context, display);
        mContents = contents;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presentation_content);
        image = (ImageView) findViewById(R.id.image);
        updateDisplay(mContents);
    }

    /**
     * Needs onCreate to have run, through show(), so that image is set.
     */
    public void updateDisplay(PresentationContents contents) {
        image.setImageDrawable(contents.photo);
    }

}
