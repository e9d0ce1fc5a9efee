/*
 * Runs the request flow: record the install time, read the app key from manifest meta-data, fetch
 * the advertising id, then send an APPOPEN request. The answer either starts AdActivity with a
 * banner or ends in onNoAd or onAdError. Every outcome reaches the app only through the static
 * adListener, which AdActivity also uses, so setAdListener must come before requestAd for its
 * events to be heard.
 */
package com.cyratro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyratro.sdk.core.AdRequest;
import com.cyratro.sdk.core.BannerData;
import com.cyratro.sdk.core.BannerLoader;
import com.cyratro.sdk.core.RequestReasons;
import com.cyratro.sdk.network.ApiClient;
import com.cyratro.sdk.network.InstallInfo;
import com.cyratro.sdk.util.AdIdUtils;

/**
 * Entry point of the SDK: asks the ad server for a banner and shows it in AdActivity.
 */
public final class Ads {

    /** Meta-data entry of the app's manifest that holds the app key. */
    private static final String APP_ID_KEY = "com.cyratro.sdk.APP_ID";

    /**
     * Package-private so AdActivity can report to it; while it is null, events are dropped, as
     * every use checks for null.
     */
    static AdListener adListener;
    /**
     * Last key read from the manifest; it keeps its earlier value when the package lookup throws
     * NameNotFoundException.
     */
    private static String appId;

    /**
     * Told whether the advertising id could be read.
     */
    public interface AdInitCallback {
        void onInitSuccess();

        void onInitFailure();
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static String getAppId() {
        return appId;
    }

    public static void requestAd(final Context context) {
        InstallInfo.recordInstallTime(context);
        try {
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(APP_ID_KEY);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // The request is sent only from onInitSuccess, so a failed id lookup gives onAdError
        // without any request.
        AdIdUtils.fetchAdvertisingId(context, new AdInitCallback() {
            @Override
            public void onInitSuccess() {
                AdRequest request = new AdRequest(context, RequestReasons.RequestReason.APPOPEN);
                ApiClient.getInstance().sendIfIdle(request, new BannerLoader(context) {
                    @Override
                    public void onBannersParsed(BannerData[] banners) {
                        // Only the first non-null banner is shown; an empty or all-null array
                        // gives onNoAd.
                        for (BannerData banner : banners) {
                            if (banner != null) {
                                // FLAG_ACTIVITY_NEW_TASK lets the start work when context is an
                                // Application rather than an Activity, as it is in the tests.
                                context.startActivity(new Intent(context, AdActivity.class)
                                        .putExtra(AdActivity.EXTRA_BANNER, banner)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                return;
                            }
                        }
                        if (adListener != null) adListener.onNoAd();
                    }

                    // Reads the banners field inherited from BannerLoader; only while it is still
                    // null is the end of the exchange reported as onAdError.
                    @Override
                    public void onFinish() {
                        // no answer, or one that could not be parsed
                        if (banners == null && adListener != null) adListener.onAdError();
                    }
                });
            }

            @Override
            public void onInitFailure() {
                if (adListener != null) adListener.onAdError();
            }
        });
    }
}
