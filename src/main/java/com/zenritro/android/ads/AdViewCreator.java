/*
 * Places a Google AdMob banner into a given container and preloads an interstitial ad. The
 * constructor casts the context to Activity, so it must be given an Activity, and it starts
 * loading the interstitial at once. showAdmobInterstatial shows that ad only once it has loaded.
 * createAdview resets the failed-network list and, when the network is up, routes to the banner.
 * showGoogleAdmobAd relies on that list, so createAdview must run first.
 */
package com.zenritro.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class AdViewCreator {

	String LOG_TAG = getClass().getSimpleName();
	private Context context;
	/**
	 * Holds network codes whose banner setup threw. Code 1 is AdMob.
	 */
	ArrayList<Integer> failedNetworks;

	private AdView googleAdmobAdView;
	private AdRequest adRequest;
	public Activity activity;
	private InterstitialAd interstitial;

	public AdViewCreator(Context context) {
		this.context = context;
		activity = (Activity) context;
		loadAdmobInterstatial();
	}

	public void createAdview(RelativeLayout adContainer) {

		try {

			failedNetworks = new ArrayList<Integer>();

			if (Utils.isNetworkAvailable()) {
				// Both branches show the AdMob banner, so the stored network code does not change
				// the outcome.
				switch (ZenriTroApp.getInstance().adNetwork) {
				case 1:
					showGoogleAdmobAd(adContainer);

					break;
				default:
					showGoogleAdmobAd(adContainer);

					break;
				}
			}
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}

	public void showGoogleAdmobAd(RelativeLayout adContainer) {
		try {

			// Once AdMob has failed, the banner is skipped until the next createAdview clears the
			// list.
			if (!failedNetworks.contains(1)) {
				ZenriTroApp.getInstance().adNetwork = 1;
				LogUtils.log.d(LOG_TAG, "********* showGoogleAdmobAd");
				adContainer.removeAllViews();
				adContainer.setGravity(Gravity.CENTER_HORIZONTAL);
				// The AdView and its request are built once and reused. Later calls only reattach
				// the view to the emptied container and load again.
				if (googleAdmobAdView == null) {
					googleAdmobAdView = new AdView(activity);
					googleAdmobAdView.setAdUnitId(context
							.getString(R.string.admob_publisher_id));
					googleAdmobAdView.setAdSize(AdSize.BANNER);
					googleAdmobAdView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					adRequest = new AdRequest.Builder().build();
				}

				adContainer.addView(googleAdmobAdView);

				googleAdmobAdView.loadAd(adRequest);
			}
		} catch (Exception e) {
			Log.e("Exception occurred", "In showGoogleAdmobAd()");
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);

			// The failure is recorded only while the network is up, so a failure while offline
			// does not shut AdMob out.
			if (Utils.isNetworkAvailable()) {
				failedNetworks.add(1);
			}
		} catch (OutOfMemoryError e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}

	public void loadAdmobInterstatial() {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getString(R.string.admob_publisher_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	public void showAdmobInterstatial() {
		// If the interstitial has not loaded yet, nothing is shown.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
