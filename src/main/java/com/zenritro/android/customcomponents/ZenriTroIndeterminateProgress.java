/*
 * An image view that shows the app icon and spins it without end as a busy indicator. The spin
 * starts from the constructors, so the view turns as soon as it is created.
 */
package com.zenritro.android.customcomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zenritro.android.R;
import com.zenritro.android.utils.LogUtils;

public class ZenriTroIndeterminateProgress extends ImageView {
    
    
    public ZenriTroIndeterminateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    public ZenriTroIndeterminateProgress(Context context) {
        super(context);
        initialize(context);
    }
    
    private void initialize(Context context) {
    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_64_64);
    	setImageBitmap(bitmap);
    	start();
    }
    
    private void start() {
    	try {
	    	// Rotates from 0 to 360 degrees about the view's own centre, given as 0.5 of its width
	    	// and height.
	    	RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    	rotateAnimation.setInterpolator(new LinearInterpolator());
	    	// One full turn per second, at constant speed because of the linear interpolator,
	    	// repeated without end.
	    	rotateAnimation.setDuration(1000);
	    	rotateAnimation.setFillAfter(true);
	    	rotateAnimation.setRepeatCount(Animation.INFINITE);
	    	startAnimation(rotateAnimation);
    	} catch (Throwable e) {
    		LogUtils.log.e(getClass().getSimpleName(),  e.getMessage(), e);
    	}
    }
}
