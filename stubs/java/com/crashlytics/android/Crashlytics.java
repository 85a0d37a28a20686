// A plain stand-in for the Crashlytics SDK: what LogUtils reports (log, logException) goes to
// standard error; start and the crash-report keys do nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	public static void start(Context context) {
	}

	public static void setString(String key, String value) {
	}

	public static void setInt(String key, int value) {
	}

	public static void setBool(String key, boolean value) {
	}

	public static void log(String msg) {
		System.err.println(msg);
	}

	public static void logException(Throwable t) {
		if (t != null) {
			t.printStackTrace();
		}
	}
}
