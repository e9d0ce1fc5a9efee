/*
 * Fetches the Google Play advertising ID and its limit-ad-tracking flag, stores both in a private
 * SharedPreferences file, and serves them from static fields. fetchAdvertisingId must run first.
 * It assigns the prefs handle that getCachedId and isLimitAdTracking read from. It then starts a
 * background lookup whose result is written to prefs and memory before the callback fires. All
 * reads and writes of the static state go through synchronized static methods.
 */
package com.cyratro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cyratro.sdk.Ads;

public abstract class AdIdUtils {

    private static final String PREFS_NAME = "play_services";
    private static final String ID_KEY = "play_services_id";
    private static final String LIMIT_KEY = "play_services_limits";

    private static SharedPreferences prefs;
    private static String cachedId;
    private static boolean limitAdTracking;

    /**
     * Before fetchAdvertisingId sets prefs this returns null. Afterwards it can return an ID saved
     * on an earlier run, even while a new lookup is still pending.
     */
    public static synchronized String getCachedId() {
        if (prefs != null && cachedId == null) {
            cachedId = prefs.getString(ID_KEY, null);
        }
        return cachedId;
    }

    public static synchronized void fetchAdvertisingId(final Context context, final Ads.AdInitCallback callback) {
        // The check is made by class name, so a missing Play Services ads library gives an
        // immediate failure callback, and prefs stays unset.
        if (!isPlayServicesAvailable()) {
            callback.onInitFailure();
            return;
        }

        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // A cached ID skips the lookup and reports success at once, so repeated init calls are
        // cheap.
        if (cachedId == null) {
            new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
                @Override
                protected AdvertisingIdClient.Info doInBackground(Void... params) {
                    return loadAdInfo();
                }

                @Override
                protected void onPostExecute(AdvertisingIdClient.Info info) {
                    // onPostExecute runs on the main thread, so both callbacks are delivered
                    // there.
                    saveAdInfo(info);
                }

                protected AdvertisingIdClient.Info loadAdInfo() {
                    AdvertisingIdClient.Info info = null;
                    try {
                        info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    } catch (Exception e) {
                        // Leave info null; saveAdInfo then reports the failure.
                    }
                    return info;
                }

                protected void saveAdInfo(AdvertisingIdClient.Info info) {
                    try {
                        prefs.edit()
                                .putString(ID_KEY, info.getId())
                                .putBoolean(LIMIT_KEY, info.isLimitAdTrackingEnabled())
                                .apply();
                        // apply writes to disk asynchronously, while storeIds makes the values
                        // readable in memory straight away.
                        storeIds(info.getId(), info.isLimitAdTrackingEnabled());
                        callback.onInitSuccess();
                    } catch (Exception e) {
                        callback.onInitFailure();
                    }
                }
            }.execute();
        } else {
            callback.onInitSuccess();
        }
    }

    private static synchronized void storeIds(String id, boolean trackingLimited) {
        AdIdUtils.cachedId = id;
        AdIdUtils.limitAdTracking = trackingLimited;
    }

    public static synchronized boolean isLimitAdTracking() {
        // Only a false value triggers a re-read, so once the flag is true it stays true for the
        // process.
        if (prefs != null && !limitAdTracking) {
            limitAdTracking = prefs.getBoolean(LIMIT_KEY, false);
        }
        return limitAdTracking;
    }

    private static synchronized boolean isPlayServicesAvailable() {
        return PermissionUtil.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    }
}
