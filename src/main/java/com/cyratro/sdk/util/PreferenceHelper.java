/*
 * Reads and writes typed values in the app's default SharedPreferences. Any exception becomes the
 * caller's default value on reads, or false on writes. Doubles have no native preference type, so
 * putDouble and getDouble store a double's 64-bit pattern under a long key. A key written by one
 * must therefore be read by the other.
 */
package com.cyratro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHelper {

    /**
     * Key names offered to callers; nothing in this class reads them.
     */
    public static final String KEY_LOCATION_CHANGE = "location_change";
    public static final String KEY_LOCATION_LATITUDE = "location_latitude";
    public static final String KEY_LOCATION_LONGITUDE = "location_longitude";
    public static final String KEY_LOCATION_ACCURACY = "location_accuracy";

    public static long getLong(Context context, String key, long defaultValue) {
        // A value of another type stored under the key throws ClassCastException, which lands here
        // and yields defaultValue.
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static double getDouble(Context context, String key, double defaultValue) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The default is encoded the same way, so a missing key decodes back to exactly
            // defaultValue.
            long defaultLongBits = Double.doubleToLongBits(defaultValue);
            return Double.longBitsToDouble(preferences.getLong(key, defaultLongBits));
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean putLong(Context context, String key, long value) {
        try {
            // commit writes synchronously and reports whether the write reached storage, and that
            // result is passed back to the caller.
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean putFloat(Context context, String key, float value) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean putString(Context context, String key, String value) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean putDouble(Context context, String key, double value) {
        try {
            // Example: 1.5 is stored as the long 0x3FF8000000000000. Raw bits keep NaN payloads,
            // and getDouble decodes any of them back to NaN.
            return PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong(key, Double.doubleToRawLongBits(value)).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
