/*
 * Returns the device's most recent cached location without requesting a new fix, limited by the
 * location permissions the app holds. A null result means no permission, no location service, or
 * no cached fix.
 */
package com.cyratro.sdk.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class StateStore {

    public static Location findLastKnownLocation(Context context) {
        boolean isAccurate = PermissionUtil.hasPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasCoarse = PermissionUtil.hasPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!hasCoarse && !isAccurate) {
            return null;
        }

        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (service == null) {
            return null;
        }

        // We want a coarse fix (just to fall back to) and a fine fix.
        // Prefer the fine fix if it's newer.
        if (isAccurate) {
            // Fine permission covers both providers, so both caches are read.
            Location gpsFix = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location coarseFix = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (gpsFix == null) {
                return coarseFix;
            }

            if (coarseFix == null) {
                return gpsFix;
            }

            // Ties go to the network fix. For example, a GPS time of 1000 and a network time of
            // 2000 returns the network fix.
            return gpsFix.getTime() > coarseFix.getTime()
                    ? gpsFix
                    : coarseFix;
        } else if (hasCoarse) {
            // Coarse permission alone reads only the network provider.
            return service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return null;
    }
}
