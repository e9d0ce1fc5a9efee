/*
 * Stand-in for StartApp's StartAppSDK (no registry serves its SDK in this package): it only logs.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
        Log.d("StartAppSDK", "init " + appId);
    }
}
