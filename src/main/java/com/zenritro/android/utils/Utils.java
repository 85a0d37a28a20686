/*
 * Static helpers shared across the app: a preseason flag mirrored into Crashlytics, date and cash
 * formatting, rounding, random numbers and strings, a database copy to external storage, a network
 * check, email validation and platform version checks. Each method is independent and keeps no
 * state beyond the preseason flag.
 */
package com.zenritro.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.zenritro.android.ZenriTroApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * With Android's "/" separator this yields "/data/data/com.zenritro.android/", the base that
     * backupToSDCard appends "databases" to.
     */
    public static final String rootFolder = File.separator + "data" + File.separator + "data" + File.separator +"com.zenritro.android"
            + File.separator;
    public static final String dbFileLocation = rootFolder + "databases" + File.separator + "soccer_story.db";

    /**
     * Read and written only through the two accessors below, which also copy the value into the
     * Crashlytics key "Preseason processing".
     */
    private static boolean  preseasonProcessing;

    public static void setPreseasonProcessing(boolean val) {
        Crashlytics.setBool("Preseason processing", val);
        preseasonProcessing = val;
    }

    /**
     * Re-sends the current value on every read, so a crash report carries the value as last seen,
     * not only as last set.
     */
    public static boolean getPreseasonProcessing() {
        Crashlytics.setBool("Preseason processing", preseasonProcessing);
        return preseasonProcessing;
    }

    /**
     * Returns true only when getApplicationInfo resolves that package; NameNotFoundException is
     * the not-installed case.
     */
    public static boolean isMoneytrackerInstalled(Context ctx) {
        boolean app_installed = false;
        try {
            ctx.getPackageManager().getApplicationInfo(
                    "com.expensetracker.android", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException ex) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * The milliseconds are truncated to whole hours and then to whole days, so 47 h 59 min gives
     * 47 hours and then 1 day. A second date before the first gives a negative count truncated
     * toward zero, for example -30 hours gives -1.
     */
    public static int timeDifferenceInDays(Date first, Date second) {
        Long timeDifMilliSeconds = second.getTime() - first.getTime();
        //convert to hours
        Long diffHours = (long) (timeDifMilliSeconds * 1.0 / (1000 * 60 * 60));
        //convert to days
        long days = diffHours / 24;
        return (int) days;
    }

	/**
	 * Below 100 million the full value is comma grouped, so 1234567 gives "$ 1,234,567". Larger
	 * values are truncated, not rounded: 250,000,000 gives "$ 250M" and 3,700,000,000 gives "$
	 * 3B". Negative numbers always take the first branch.
	 */
	public static String humanFriendlyCashString(long number) {
		if (number < 100000000) {
			// Comma separate upto 100 million
			return String.format("$ %,d", number);
		} else if (number < 1000000000) {
			int millions = (int) (number * 1.0/1000000);
			return "$ "+ String.valueOf(millions) + "M";
		} else {
			int billions = (int) (number * 1.0/1000000000);
			return "$ "+ String.valueOf(billions) + "B";
		}
		
	}

    public static int roundToNearestHundred(int input) {
        // Adding half before integer division rounds halves up: 149 gives 199/100*100 = 100, and
        // 150 gives 200. Division truncates toward zero, so -149 gives 0.
        return ((input+50)/100)*100;
    }

    public static long roundToNearestHundredThousand(long input) {
        // Same rounding at a step of 100,000: 149,999 gives 100,000 and 150,000 gives 200,000.
        return ((input + 50000)/100000)*100000;
    }


	/**
	 * Both rounded bounds are inclusive. For low 0 and high 25, the call is nextInt(26) + 0,
	 * giving 0 to 25.
	 */
	public static int getRandomNumberBetween(float low, float high) {
        try {
            // Equal bounds return directly, because nextInt(0) would throw.
            if(low == high) {
                return Math.round(low);
            }
            Random rand = new Random();
            // If high rounds below low, the bound is zero or negative and nextInt throws. The
            // catch logs it and returns low.
            return rand.nextInt(Math.round(high + 1) - Math.round(low)) + Math.round(low);
        } catch(Exception e) {
            LogUtils.log.e("Utils", e.getMessage(), e);
            return (int)low;
        }


	}

	/**
	 * Each character is drawn independently from index 0..25. A length of zero or less returns an
	 * empty string.
	 */
	public static String generateRandomAlphabeticString(int length) {
	    char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	    String newString = "";
	    for (int i=0; i< length; i++) {
	        newString += chars[Utils.getRandomNumberBetween(0, chars.length -1)];
	    }
	    return newString;
	}

    /**
     * Same as above over 36 uppercase letters and digits, using index 0..35.
     */
    public static String generateRandomAlphaNumericString(int length) {
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        String newString = "";
        for (int i=0; i< length; i++) {
            newString += chars[Utils.getRandomNumberBetween(0, chars.length -1)];
        }
        return newString;
    }

    public static boolean isOdd(int number) {
        // Tests the lowest bit, which also holds for negatives in two's complement: -3 & 1 is 1.
        return (number & 1) != 0;
    }

    /**
     * Copies the named file from the app's databases folder into a "zenritro" folder on
     * external storage, prefixed with the current epoch milliseconds so backups never overwrite
     * each other.
     */
    public static void backupToSDCard(String whichDb)
    {
        try{
            LogUtils.log.i("Utils", "backing up database...");
            File sd = Environment.getExternalStorageDirectory();
            File data = new File(Utils.rootFolder + "databases");

            // When external storage is not writable, nothing is copied and only a log line is
            // written.
            if (sd.canWrite()) {
                File zenritroFolder = new File(sd, "zenritro");
                if(!zenritroFolder.exists()) {
                    zenritroFolder.mkdirs();
                }
                // The epoch milliseconds are prepended to the file name, for example
                // "zenritro/1700000000000soccer_story.db".
                String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
                String backupDBPath = "zenritro"+File.separator+time + whichDb;

                File currentDB = new File(data, whichDb);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                @SuppressWarnings("resource")
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = null;
                    try {
                        dst = new FileOutputStream(backupDB).getChannel();
                        // Copies the whole source, src.size() bytes, into the new file starting at
                        // position 0.
                        dst.transferFrom(src, 0, src.size());
                    } finally {
                        src.close();
                        if (dst != null)
                            dst.close();
                    }
                LogUtils.log.i("Utils", "database backup complete.");
                } else {
                    LogUtils.log.i("Utils", "database does not exist");
                }
            } else {
                LogUtils.log.i("Utils", "cant write on SD card!!");
            }
        } catch (Exception e) {
            LogUtils.log.e("Utils", e.getMessage(), e);
        }
    }

    /**
     * Returns true only when an active network exists and is both available and connected. The
     * result is also recorded as a Crashlytics key.
     */
    public static Boolean isNetworkAvailable() {
        boolean available = false;

        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) ZenriTroApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()){
                if(activeNetworkInfo.isConnected()){
                    available = true;
                } else {
                    available = false;
                }
            } else {
                available = false;
            }
            Crashlytics.setBool("Network Available", available);
            return available;
        } catch (Exception e) {
            LogUtils.log.e("Utils", e.getMessage(), e);
        }


        return available;
    }

    public static boolean validateEmail(String emailString) {
        String EMAIL_VALIDATOR = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@(([A-Za-z0-9])|([A-Za-z0-9])(\\-)([A-Za-z0-9]))+(\\.[A-Za-z0-9]+)*" +
                "(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_VALIDATOR);
        Matcher matcher = pattern.matcher(emailString);
        return matcher.matches();
    }

    public static ArrayList<Long> range(int min, int max) {
        ArrayList<Long> list = new ArrayList<Long>();
        // Both ends are inclusive, and min greater than max gives an empty list. The loop counter
        // is a long, so max equal to Integer.MAX_VALUE still ends.
        for (long i = min; i <= max; i++)
            list.add(i);
        return list;
    }

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasHoneyComb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Returns null when the package cannot be found. GET_ACTIVITIES asks for the activities array
     * to be filled in.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log.e("Utils", e.getMessage(), e);
        }
        return pi;
    }

    public static void shuffleArray(String[] ar)
    {
        Random rnd = new Random();
        // In-place Fisher–Yates: each slot from the last down to the first swaps with a random
        // index in 0..i. At i = 0 the element swaps with itself.
        for (int i = ar.length - 1; i >= 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    public static String capitalize(String input) {
        if(input.length() >= 1) {
            // Only the first character is uppercased and the rest is kept, so "hELLO" gives
            // "HELLO". An empty string is returned unchanged.
            return input.substring(0, 1).toUpperCase() + input.substring(1);
        }
        return input;

    }



}
