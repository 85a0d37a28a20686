/*
 * A ViewPager whose swiping can be switched off and on. While scrolling is disabled, both
 * interception and touch handling return false without reaching ViewPager, so touches go to the
 * children and no page change starts.
 */
package com.zenritro.android.customcomponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenritro.android.utils.LogUtils;

public class CustomViewPager extends ViewPager {
	
	private boolean scrollDisable = false;

	public CustomViewPager(Context context) {
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent (MotionEvent event) {
		try {
			// Anything thrown by the base interception is logged and treated as not intercepting.
			if (!scrollDisable) {
				return super.onInterceptTouchEvent(event);
			}
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(),  e.getMessage(), e);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, a gesture that no child takes does not page either.
		return !scrollDisable && super.onTouchEvent(event);
	}

	public void disableScroll() {
		scrollDisable = true;
	}

	public void enableScroll() {
		scrollDisable = false;
	}

}
