/*
 * Reports the active network type and the platform's default WebView user-agent string.
 * getUserAgent picks how to read the user agent by API level. It uses the public static API from
 * 17, reflection on the hidden classic settings class for 14 to 16, and reflection on the
 * WebSettings constructor before that. Each reflective path falls back to building a real WebView.
 * The network methods return sentinel values instead of throwing when a permission or the system
 * service is missing.
 */
package com.cyratro.sdk.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class UserAgentUtil {

    private static final String USER_AGENT_STRING_METHOD = "getUserAgentString";
    private static final String CLASSIC_SETTING_CLASS_NAME = "android.webkit.WebSettingsClassic";
    private static final String CLASSIC_VIEW_CLASS_NAME = "android.webkit.WebViewClassic";
    /**
     * -1 lies outside the non-negative ConnectivityManager type constants, so callers can tell it
     * apart from a real network.
     */
    public static final int NO_NETWORK = -1;

    /**
     *
     * @param context Context
     * @return the type of the active network, or NO_NETWORK when the permission
     *  is missing or no network is active.
     */
    public static int getActiveNetworkType(Context context) {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return NO_NETWORK;
        }
        ConnectivityManager service = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (service == null) {
            return NO_NETWORK;
        }
        NetworkInfo info = service.getActiveNetworkInfo();
        if (info == null) {
            return NO_NETWORK;
        }
        return info.getType();
    }

    public static int getTelephonyNetworkType(Context context) {
        TelephonyManager service = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (service == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        // From Android 11 on, reading the network type requires READ_PHONE_STATE. Older versions
        // make the call without this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        return service.getNetworkType();
    }

    public static String getUserAgent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getDefaultUserAgentForkit17(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return getDefaultUserAgentForkits14to16(context);
        } else {
            return getDefaultUserAgentForkitsBefore14(context);
        }
    }

    private static String getDefaultUserAgentForkit17(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    // Reads the user agent from the hidden classic WebSettings without creating a WebView.
    private static String getDefaultUserAgentForkits14to16(Context context) {
        try {
            ClassLoader loader = context.getClassLoader();
            Class<?> webSettingsClassicClass = loader.loadClass(CLASSIC_SETTING_CLASS_NAME);
            Class<?> webViewClassicClass = loader.loadClass(CLASSIC_VIEW_CLASS_NAME);

            Constructor<?> constructor = webSettingsClassicClass.getDeclaredConstructor(
                    Context.class, webViewClassicClass);
            // The constructor is not public, so setAccessible is needed before reflection can
            // invoke it.
            constructor.setAccessible(true);

            Method userAgentStringMethod = webSettingsClassicClass.getMethod(
                USER_AGENT_STRING_METHOD);

            // null is passed for the WebViewClassic argument, since only the settings object is
            // needed to read the string.
            Object settings = constructor.newInstance(context, null);
            return (String) userAgentStringMethod.invoke(settings);
        } catch (Exception e) {
            // A WebView must be created on the UI thread, so this fallback only works when
            // getUserAgent is called there.
            return new WebView(context).getSettings().getUserAgentString();
        }
    }

    private static String getDefaultUserAgentForkitsBefore14(Context context) {
        try {
            Constructor<WebSettings> webSettingConstructor = WebSettings.class.getDeclaredConstructor(
                    Context.class, WebView.class);
            webSettingConstructor.setAccessible(true);
            try {
                return webSettingConstructor.newInstance(context, null).getUserAgentString();
            } finally {
                // Resetting accessibility in finally happens even when newInstance throws.
                webSettingConstructor.setAccessible(false);
            }
        } catch (Exception e) {
            return new WebView(context).getSettings().getUserAgentString();
        }
    }
}
