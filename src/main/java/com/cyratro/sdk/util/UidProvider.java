package com.cyratro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public final class UidProvider {

    private static final String UID_KEY = "cyratro.uid";

    /**
     * @return the id of this installation, made on first use and kept in the preferences.
     */
    public static synchronized String getUid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = prefs.getString(UID_KEY, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString(UID_KEY, uid).commit();
        }
        return uid;
    }
}
