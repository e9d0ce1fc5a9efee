/*
 * Stand-in for StartApp's Ad (no registry serves its SDK in this package): show only logs.
 */
package com.startapp.android.publish.adsCommon;

import android.util.Log;

public class Ad {

    public void show() {
        Log.d("StartAppAd", "show");
    }
}
