/*
 * Wraps the web banner's layout building for callers that want the result pushed to them rather
 * than returned. The layout built by the parent class is handed to a render listener. Key handling
 * is turned off because no key listener is supplied.
 */
package com.cyratro.sdk.core.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cyratro.sdk.core.BannerData;

public final class BasicWebBanner extends WebBanner {

    public BasicWebBanner(BannerRenderListener renderListener) {
        super(renderListener);
    }

    public static void initialize() {
    }

    /**
     * The cast succeeds because the only constructor takes a BannerRenderListener. The parent
     * builds the full view stack and starts loading, so the layout is delivered before the banner
     * has finished loading.
     */
    public final void showBanner(Context context, BannerData bannerData) {
        FrameLayout frameLayout = super.createBannerLayout(context, bannerData);
        ((BannerRenderListener) callbacks).onBannerReady(frameLayout);
    }

    @Override
    public final FrameLayout createBannerLayout(Context context, BannerData bannerData) {
        return super.createBannerLayout(context, bannerData);
    }

    @Override
    public final void requestFocus() {
        super.requestFocus();
    }

    @Override
    public final void dispose() {
        super.dispose();
    }

    @Override
    public final boolean isReady() {
        return super.isReady();
    }

    /**
     * The parent's layout code attaches this listener to every web view, so null leaves the back
     * key unhandled by the banner.
     */
    @Override
    public final View.OnKeyListener getKeyListener() {
        return null;
    }

    /**
     * Receives the layout built for the banner
     */
    public interface BannerRenderListener extends BannerCallbacks {
        void onBannerReady(FrameLayout layout);
    }
}
