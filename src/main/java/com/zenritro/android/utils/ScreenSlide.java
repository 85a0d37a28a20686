/*
 * Builds 200 ms horizontal slide animations for switching screens. Each factory returns a new
 * TranslateAnimation measured in fractions of the view's own width, with no vertical movement.
 * Incoming slides decelerate into place and outgoing ones accelerate away. Pairing inFromRight
 * with outToLeft, or inFromLeft with outToRight, moves both screens in the same direction.
 */
package com.zenritro.android.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class ScreenSlide {
	/**
	 * In milliseconds, and shared by all four animations so that paired in and out slides finish
	 * together.
	 */
	static final int DURATION = 200;

	// in from right
	public static Animation  inFromRightAnimation() {

		// X runs from +1.0, one full width to the right, to 0, the view's resting place; Y stays
		// at 0 throughout.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,  +1.0f, Animation.RELATIVE_TO_SELF,  0.0f,
				Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,   0.0f
				);
		inFromRight.setDuration(DURATION);
		inFromRight.setInterpolator(new DecelerateInterpolator());
		return inFromRight;

	}

	// out to left
	public static Animation outToLeftAnimation() {

		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,  -1.0f,
				Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,   0.0f
				);
		outtoLeft.setDuration(DURATION);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;

	}

	// in from left
	public static Animation inFromLeftAnimation() {

		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,  -1.0f, Animation.RELATIVE_TO_SELF,  0.0f,
				Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,   0.0f
				);
		inFromLeft.setDuration(DURATION);
		inFromLeft.setInterpolator(new DecelerateInterpolator());
		return inFromLeft;
	}

	// out to right
	public static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,  +1.0f,
				Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,   0.0f
				);
		outtoRight.setDuration(DURATION);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
}
