/*
 * Reports how and when the app was installed, using the default SharedPreferences as its store.
 * The constructor captures the installer package, and the static helpers record the first install
 * time and an activation counter. writeJson re-reads both values from preferences before writing
 * installMarket, installMillis and activate. Until recordInstallTime has run, installMillis is
 * written as 0.
 */
package com.cyratro.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONStringer;

public final class InstallInfo {
    public final Context context;
    /**
     * Stays "direct" when the installer package name is null or empty.
     */
    public String installMarket = "direct";
    public long installMillis = 0;
    public static String prefKeyA = "a.fik";
    public static String prefKeyB = "o.fik";
    public static String prefKeyC = "g.fik";
    public static String prefKeyD = "g.fikfr";
    public static String prefKeyE = "oprk.fik";
    public static String activationCountKey = "d.aui";
    public static String installMillisKey = "dt.li";
    public static String prefKeyF = "dt.ali";

    public String cachedMarket = null;
    public String cachedVersion = null;
    public String cachedSource = null;
    public String cachedReferrer = null;

    public boolean activate = false;

    public InstallInfo(Context context) {
        this.context = context;
        String marketName = context.getPackageManager().getInstallerPackageName(
                context.getPackageName());
        if (marketName != null) {
            if (marketName.length() > 0) {
                installMarket = marketName;
            }
        }
    }

    public static int getActivationCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(activationCountKey, 0);
    }

    /**
     * Sets activate to true only when the stored count is 0 or 1, which includes the default 0 for
     * a count that was never set.
     */
    private void refreshInstallState() {
        installMillis = PreferenceManager.getDefaultSharedPreferences(context).getLong(installMillisKey, 0);
        activate = false;
        int activateCount = getActivationCount(context);
        if (activateCount == 0 || activateCount == 1) {
            activate = true;
        }

    }


    /**
     * Stores the activation count; values above 2 are ignored.
     *
     * @param context  Android application context.
     * @param newCount new activation count.
     */
    public static void setActivationCount(Context context, int newCount) {
        // Counts above 2 are dropped, so the stored value never exceeds 2; zero and negative
        // values are still written.
        if (newCount > 2) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(activationCountKey, newCount).commit();
    }

    /**
     * Stores the current time as the install time unless one is already stored.
     *
     * @param context Android application context.
     */

    public static void recordInstallTime(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long installTime = prefs.getLong(installMillisKey, 0L);
        // A stored time of zero or less counts as absent, so the first positive time is kept on
        // later calls; the value is written back either way.
        if (installTime <= 0) {
            installTime = System.currentTimeMillis();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(installMillisKey, installTime).commit();
    }

    /**
     * @return Stored install time in millis.
     */
    private static long getInstallMillis(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(installMillisKey, 0L);
    }

    public final void writeJson(JSONStringer writer) throws JSONException {
        refreshInstallState();
        writer.object();
        writer.key("installMarket").value(installMarket);
        writer.key("installMillis").value(installMillis);
        writer.key("activate").value(activate);
        writer.endObject();
    }

}
