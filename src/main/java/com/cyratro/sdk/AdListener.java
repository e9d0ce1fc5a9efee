package com.cyratro.sdk;

/**
 * Hears what becomes of the ad asked for with Ads.requestAd.
 */
public interface AdListener {

    void onAdReady();

    void onAdError();

    void onAdClose();

    void onNoAd();

    void onBannerClick();
}
