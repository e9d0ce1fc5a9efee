package com.cyratro.sdk.core.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cyratro.sdk.core.BannerData;

import java.util.List;

/**
 * Provides access to the WebView that contains the banner and handles button events
 */
public abstract class BannerController {

    protected final BannerCallbacks callbacks;

    public BannerController(BannerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isReady() {
        return true;
    }

    public void requestFocus() {
    }

    public abstract View.OnKeyListener getKeyListener();

    public abstract FrameLayout createBannerLayout(Context context, BannerData bannerData);

    public abstract void dispose();

    /**
     * Callbacks fired at different stages of banner life time
     */
    public interface BannerCallbacks {

        /**
         * Fired when banner is loaded
         */
        void onLoaded();

        void onBannerClick(BannerData modelBannerData);

        /**
         * Fired when the banner tries to open a URL
         */
        void onUrlClick(BannerData modelBannerData, String url);

        void onTrackingUrls(List<String> urls);

        void onShown();

        void onCloseRequest();

        void onDestroyed();
    }
}
