/*
 * Shows one banner, passed in its intent, full screen and serves as that banner's callback target.
 * It forwards readiness, clicks and closing to Ads.adListener. A video banner builds its layout at
 * once in onCreate, while a web banner delivers its layout later through onBannerReady. Either way
 * the banner field holds the controller that close later disposes.
 */
package com.cyratro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cyratro.sdk.core.BannerData;
import com.cyratro.sdk.core.BannerTypes;
import com.cyratro.sdk.core.banner.BannerController;
import com.cyratro.sdk.core.banner.BasicWebBanner;
import com.cyratro.sdk.core.banner.VideoAdController;
import com.cyratro.sdk.network.ApiClient;
import com.cyratro.sdk.util.OpenTypes;

import java.util.List;

/**
 * Shows the banner that Ads.requestAd received, full screen, and reports its life to the
 * AdListener.
 */
public final class AdActivity extends Activity implements BasicWebBanner.BannerRenderListener {

    /**
     * Intent extra key under which Ads and the tests put the BannerData parcel; onCreate expects
     * it to be present.
     */
    static final String EXTRA_BANNER = "com.cyratro.sdk.BANNER";

    /**
     * Set in onCreate and used by onBannerReady and close, so both rely on onCreate having run
     * first.
     */
    private BannerController banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BannerData bannerData = getIntent().getParcelableExtra(EXTRA_BANNER);
        // Only ANDROID_VIDEO takes the video path; every other type, including one the SDK does
        // not name, is shown as a web banner.
        if (bannerData.bannerType == BannerTypes.BannerType.ANDROID_VIDEO) {
            banner = new VideoAdController(this);
            setContentView(banner.createBannerLayout(this, bannerData));
        } else {
            BasicWebBanner webBanner = new BasicWebBanner(this);
            banner = webBanner;
            webBanner.showBanner(this, bannerData);
        }
    }

    @Override
    public void onBannerReady(FrameLayout layout) {
        // Web banners arrive here once built; focus then moves to the banner so its views receive
        // key input.
        setContentView(layout);
        banner.requestFocus();
    }

    @Override
    public void onLoaded() {
        if (Ads.adListener != null) Ads.adListener.onAdReady();
    }

    @Override
    public void onBannerClick(BannerData bannerData) {
        if (Ads.adListener != null) Ads.adListener.onBannerClick();
        // The listener hears of the click before the target opens.
        OpenTypes.openByTarget(this, bannerData.openType, bannerData.url, bannerData.bundle);
    }

    @Override
    public void onUrlClick(BannerData bannerData, String url) {
        // A link followed inside the banner opens directly, without telling the listener.
        OpenTypes.openUrl(this, url);
    }

    @Override
    public void onTrackingUrls(List<String> urls) {
        ApiClient.getInstance().fetchInParallel(urls.toArray(new String[0]));
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onCloseRequest() {
        close();
    }

    @Override
    public void onDestroyed() {
    }

    @Override
    public void onBackPressed() {
        // Reached when no focused banner view has consumed the back key first.
        close();
    }

    private void close() {
        if (isFinishing()) return; // the back key reaches the banner's views on press and release
        // Dispose runs before finish so players and timers stop with the activity, and the
        // listener hears onAdClose last.
        banner.dispose();
        finish();
        if (Ads.adListener != null) Ads.adListener.onAdClose();
    }
}
