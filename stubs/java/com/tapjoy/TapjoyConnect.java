// A plain stand-in for the Tapjoy SDK: a virtual currency kept in memory, 0 on each new instance,
// with no offer wall. Answers are posted to the main thread, so tests idle the main looper.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String CURRENCY = "coins";
	private static TapjoyConnect instance;
	private int balance;

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/**
	 * Always makes a fresh instance at 0. The app calls it only when there is no instance, so a
	 * test calls it to start from 0 (static state outlives a test in the same JVM).
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, final TapjoyConnectNotifier notifier) {
		requestTapjoyConnect(context, appId, secretKey);
		post(notifier::connectSuccess);
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		final int total = balance;
		post(() -> notifier.getUpdatePoints(CURRENCY, total));
	}

	public void awardTapPoints(int amount, final TapjoyAwardPointsNotifier notifier) {
		final int total = balance += amount;
		post(() -> notifier.getAwardPointsResponse(CURRENCY, total));
	}

	/** A short balance is refused whole and left unchanged. */
	public void spendTapPoints(int amount, final TapjoySpendPointsNotifier notifier) {
		if (amount > balance) {
			final String error = "Balance too low: " + balance + " " + CURRENCY;
			post(() -> notifier.getSpendPointsResponseFailed(error));
			return;
		}
		final int total = balance -= amount;
		post(() -> notifier.getSpendPointsResponse(CURRENCY, total));
	}

	public void showOffers(final TapjoyOffersNotifier notifier) {
		post(() -> notifier.getOffersResponseFailed("No offer wall"));
	}

	/** No points are earned outside the app here, so the notifier is never called. */
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
	}

	public void appPause() {
	}

	public void appResume() {
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
