/*
 * Logging helpers in which only the error calls do anything, passing the message or the throwable
 * to Crashlytics; the other levels discard their input.
 */
package com.zenritro.android.utils;

import com.crashlytics.android.Crashlytics;

public class LogUtils {

    public static class log {


        public static void v(String tag, String msg) {
        }
        public static void e(String tag, String msg) {
            if(msg!=null)
                Crashlytics.log(msg);
        }
        /**
         * Only the throwable reaches Crashlytics; the tag and the message are dropped.
         */
        public static void e(String tag, String msg, Throwable t) {
            Crashlytics.logException(t);
        }

        public static void w(String tag, String msg) {
        }

        public static void i(String tag, String msg) {
        }

        public static void d(String tag, String msg) {
        }
    }


}
