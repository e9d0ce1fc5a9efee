/*
 * Collects device identity and display facts once in the constructor and writes them as a single
 * JSON object into a JSONStringer supplied by the caller. Only the advertising id and its
 * limit-tracking flag are re-read on each writeJson call. All other fields keep their constructor
 * values unless a caller changes the public fields.
 */
package com.cyratro.sdk.network;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;

import com.cyratro.sdk.util.ActivityUtils;
import com.cyratro.sdk.util.AdIdUtils;
import com.cyratro.sdk.util.UserAgentUtil;

import org.json.JSONException;
import org.json.JSONStringer;

public final class DeviceInfo {
    private final Context context;
    public String vendor = "";
    public String model = "";
    public String platform = "";
    public String userAgent = "";
    public String osVersion = "";
    public String adId = "";
    public boolean adIdFlag = false;
    public String deviceId = "";
    public int width;
    public int height;
    public double density = 1.0;


    /**
     * Reads the cached advertising id and limit-ad-tracking flag from AdIdUtils; both the
     * constructor and writeJson call it.
     */
    private void refreshAdId() {
        adId = AdIdUtils.getCachedId();
        adIdFlag = AdIdUtils.isLimitAdTracking();
    }

    public DeviceInfo(Context context) {
        this.context = context;
        vendor = Build.MANUFACTURER;
        model = Build.MODEL;
        platform = "Android"; // Clients platform (iOS/Android)
        osVersion = Build.VERSION.RELEASE;

        {
            Point p = ActivityUtils.getScreenSize(context);
            width = p.x;
            height = p.y;
        }
        refreshAdId();

        // A null ANDROID_ID is stored as an empty string, so deviceId is never written as null.
        String d = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (d == null) {
            d = "";
        }
        deviceId = d;

        userAgent = UserAgentUtil.getUserAgent(context);
        density = context.getResources().getDisplayMetrics().density;

    }

    /**
     * Writes a complete object, so the writer must be at a point where a value is allowed, such as
     * just after a key.
     */
    public final void writeJson(JSONStringer writer) throws JSONException {
        refreshAdId();
        writer.object();
        writer.key("vendor").value(vendor);
        writer.key("model").value(model);
        writer.key("platform").value(platform);
        writer.key("osVersion").value(osVersion);
        writer.key("width").value(width);
        writer.key("height").value(height);

        writer.key("userAgent").value(userAgent);
        writer.key("adId").value(adId);
        writer.key("adIdFlag").value(adIdFlag);
        writer.key("deviceId").value(deviceId);
        writer.key("density").value(density);
        writer.endObject();
    }
}
