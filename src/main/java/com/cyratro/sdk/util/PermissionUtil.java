/*
 * Small static checks: whether a permission is granted and whether a class can be loaded, plus the
 * connection-kind codes.
 */
package com.cyratro.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {

    /**
     * Kinds of connection that ConnectionInfo reports.
     */
    public interface ConnectionType {
        /**
         * Codes run from 0 to 5; UNDETERMINED is kept apart from NONE.
         */
        int NONE = 0;
        int WIFI = 1;
        int CELLULAR_2G = 2;
        int CELLULAR_3G = 3;
        int CELLULAR_4G = 4;
        int UNDETERMINED = 5;
    }

    public static boolean hasPermission(Context context, String permission) {
        // During an incoming IPC call this also requires the calling process to hold the
        // permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isClassAvailable(String className) {
        try {
            // Class.forName also initializes the class; only ClassNotFoundException becomes false,
            // and other linkage errors propagate.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
