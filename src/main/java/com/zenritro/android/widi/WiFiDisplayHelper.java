/*
 * Detects Wi-Fi display support and chooses an intent that opens a Wi-Fi display picker.
 * isWiFiDisplayFeatureAvailable calls getWifiDisplayStatus on the DisplayManager by reflection,
 * parcels the returned object and reads its first int; any failure in that chain yields false.
 * getWiFiDisplaySettingsIntent tries the Samsung, HTC and classic picker actions in that order and
 * returns the first that resolves to an activity, otherwise general settings.
 */
package com.zenritro.android.widi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;

import com.zenritro.android.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WiFiDisplayHelper {

    private static final String TAG = "WiFiDisplayHelper";
    private static final String GETWIFIDISPLAYSTATUS_METHOD_NAME = "getWifiDisplayStatus";
    private static final String ACTION_SAMSUNG = "com.samsung.wfd.LAUNCH_WFD_PICKER_DLG";
    private static final String ACTION_CLASSIC = "android.settings.WIFI_DISPLAY_SETTINGS";
    private static final String ACTION_HTC = "com.htc.wifidisplay.CONFIGURE_MODE_NORMAL";

    public static boolean isWiFiDisplayFeatureAvailable(Context ctx)
    {
        DisplayManager dm = (DisplayManager)
                ctx.getSystemService(Context.DISPLAY_SERVICE);

        // The parcel is taken from the pool before the try so the finally block can always recycle
        // it, including on the early return.
        Parcel parcel = Parcel.obtain();
        try
        {
            // getDeclaredMethod searches only the runtime class itself, not its superclasses. When
            // the method is absent, NoSuchMethodException leads to false.
            final Method getWifiDisplayStatusMethod = dm.getClass().getDeclaredMethod(
                    GETWIFIDISPLAYSTATUS_METHOD_NAME);
            final Parcelable wifiDisplayStatus =
                    (Parcelable) getWifiDisplayStatusMethod.invoke(dm);
            // A null status throws NullPointerException here, which the generic catch turns into a
            // false result.
            wifiDisplayStatus.writeToParcel(parcel, 0);

            // The first int of the parceled WifiDisplayStatus decides
            // whether the feature is available.
            parcel.setDataPosition(0);
            final int featureState = parcel.readInt();

            return featureState != 0;
        } catch (InvocationTargetException e) {
            Log.d(TAG, GETWIFIDISPLAYSTATUS_METHOD_NAME + " call thrown an exception:" +
                    e.getTargetException().toString());
        } catch(NoSuchMethodException e) {
            Log.d(TAG, GETWIFIDISPLAYSTATUS_METHOD_NAME + " method not found.");
        } catch(IllegalAccessException e) {
            Log.d(TAG, "cannot access method " + GETWIFIDISPLAYSTATUS_METHOD_NAME);
        } catch(Exception e) {
            LogUtils.log.e("Utils", e.getMessage(), e);
        } finally {
            parcel.recycle();
        }

        return false;
    }

    public static Intent getWiFiDisplaySettingsIntent(Context ctx)
    {
        Intent intent;
        PackageManager pm = ctx.getPackageManager();
        // The assert is checked only when assertions are enabled, and resolveActivity below still
        // uses pm as is.
        assert pm != null;

        // Check if the Samsung picker is available first.
        intent = new Intent(ACTION_SAMSUNG);
        // This extra is set only on the Samsung intent; the later intents are built fresh without
        // it.
        intent.putExtra("tag_write_if_success", false);
        if (intent.resolveActivity(pm) == null)
        {
            // Try the HTC WiFiDisplay picker if the Samsung one isn't available:
            intent = new Intent(ACTION_HTC);
            if (intent.resolveActivity(pm) == null)
            {
                // If the HTC one isn't available, try the classic Intent:
                intent = new Intent(ACTION_CLASSIC);
                if (intent.resolveActivity(pm) == null)
                {
                    // Still can't launch? Let's try launching the regular
                    // settings then...
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
            }
        }
        return intent;
    }
}
