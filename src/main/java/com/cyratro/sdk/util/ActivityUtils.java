/*
 * Reads the default display's size in pixels.
 */
package com.cyratro.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ActivityUtils {

    /**
     * @return the metrics of the default display, in pixels.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Width then height, in the current orientation.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
