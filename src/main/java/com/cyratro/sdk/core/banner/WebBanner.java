/*
 * Builds and runs an HTML banner from three stacked web views and an info button. Loading is
 * chained: the overlay loads the banner page, its finish loads the background into closeView, and
 * that finish loads the banner's own HTML into htmlView. Only when htmlView's page finishes is the
 * banner marked loaded and the load and tracking callbacks fired. Navigations and blocked resource
 * requests from htmlView are sent to onUrlClick. Touches on htmlView are classified as taps or
 * drags to raise banner clicks. createBannerLayout must run before any other member, because all
 * of them read the views and banner data it sets.
 */
package com.cyratro.sdk.core.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cyratro.sdk.core.BannerAssets;
import com.cyratro.sdk.core.BannerData;
import com.cyratro.sdk.core.info.EventTracker;
import com.cyratro.sdk.core.info.InfoPanel;
import com.cyratro.sdk.core.BannerTypes.BannerType;
import com.cyratro.sdk.webview.HtmlWebView;
import com.cyratro.sdk.webview.OverlayWebView;
import com.cyratro.sdk.webview.VideoPlayerView;

public class WebBanner extends BannerController {

    VideoPlayerView closeView;
    HtmlWebView htmlView;
    OverlayWebView overlayWebView;
    InfoPanel infoView;
    EventTracker popup;

    BannerData bannerData;
    /**
     * Shared with TouchTracker; true once the current gesture has moved beyond touchSlop on either
     * axis.
     */
    boolean moved;
    /**
     * Written by the web view client callbacks and read through isReady, so it is volatile.
     */
    volatile boolean loaded = false;
    private volatile FrameLayout rootLayout;
    /**
     * Distance in pixels that a touch may drift and still count as a tap.
     */
    private final int touchSlop = 30;

    private View.OnKeyListener keyListener = new BackKeyListener();
    private View.OnTouchListener touchListener = new TouchTracker();

    /**
     * Used from Lollipop on, where the request-object overload exists. Matching requests are
     * reported, but the request still proceeds through the default handling.
     */
    private WebViewClient webClient = new BannerPageClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (isBlockedUrl(url)) {
                callbacks.onUrlClick(bannerData, url);
            }
            return super.shouldInterceptRequest(view, request);
        }
    };
    /**
     * String-URL overload used before Lollipop; it behaves the same as webClient.
     */
    private WebViewClient legacyWebClient = new BannerPageClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (isBlockedUrl(url)) {
                callbacks.onUrlClick(bannerData, url);
            }
            return super.shouldInterceptRequest(view, url);
        }
    };

    protected final boolean isBlockedUrl(String url) {
        if (bannerData.externalUrls == null) return false;
        for (String blockedUrl : bannerData.externalUrls) {
            if (url.contains(blockedUrl) || url.matches(blockedUrl)) return true;
        }
        return false;
    }

    public WebBanner(BannerCallbacks callbacks) {
        super(callbacks);
    }

    @Override
    public FrameLayout createBannerLayout(final Context context, BannerData bannerData) {
        this.bannerData = bannerData;
        loaded = false;

        // Zero means unset, so a banner with no size gets 320 by 480, and a banner with
        // contentWidth 300 and contentHeight 0 gets 300 by 480.
        int width = this.bannerData.contentWidth == 0 ? 320 : this.bannerData.contentWidth;
        int height = this.bannerData.contentHeight == 0 ? 480 : this.bannerData.contentHeight;

        // Initializing the web views and the info view
        closeView = new VideoPlayerView(context, width, height);
        // Second link of the load chain: htmlView only gets the banner HTML after closeView's
        // background page finishes, so the dependent page never loads early.
        closeView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                htmlView.loadDataWithBaseURL(null, WebBanner.this.bannerData.html, "text/html", "UTF-8", null);
            }
        });
        // Any touch lifted on closeView asks for the banner to close. Returning true claims every
        // touch, so closeView never handles them itself.
        closeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    callbacks.onCloseRequest();
                }
                return true;
            }
        });
        closeView.setOnKeyListener(getKeyListener());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        p.setMargins(0, 0, 0, 0);

        // background html loaded into the close view once the overlay has finished loading
        final String backgroundHtml = BannerAssets.getBackgroundHtml();

        htmlView = new HtmlWebView(context, width, height);
        htmlView.setOnKeyListener(getKeyListener());
        // Both clients extend BannerPageClient, so load completion and navigation handling are the
        // same on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            htmlView.setWebViewClient(webClient);
        } else {
            htmlView.setWebViewClient(legacyWebClient);
        }
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(width, height);
        // When URLs open from the HTML, taps go to the page and its links reach
        // shouldOverrideUrlLoading. Otherwise TouchTracker decides taps itself.
        if (this.bannerData.openUrlsFromHtml)
            htmlView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // consume move events only
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
        else
            htmlView.setOnTouchListener(touchListener);
        // The overlay receives both other web views and the callbacks. Its page finishing is the
        // first link of the load chain.
        overlayWebView = new OverlayWebView(context, closeView, htmlView, callbacks, width, height, this.bannerData.bannerType);
        overlayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeView.loadDataWithBaseURL(null, backgroundHtml, "text/html", "UTF-8", null);
            }
        });
        overlayWebView.setOnKeyListener(getKeyListener());
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(
                width, height);
        final String bannerHtml = BannerAssets.getBannerHtml();

        // Initializing the 'i' button view
        infoView = new InfoPanel(context);
        popup = new EventTracker(context);
        // Shown only for an Activity context and when the dialog is not already open, so repeated
        // taps do not stack dialogs.
        infoView.setInfoListener(new InfoPanel.InfoViewListener() {
            @Override
            public void onInfoClick() {
                if (context instanceof Activity && popup != null && !popup.dialog.isShowing()) {
                    popup.show(((Activity) context).findViewById(android.R.id.content).getRootView(),
                            Gravity.CENTER_VERTICAL,
                            0,
                            0);
                }
            }
        });
        FrameLayout.LayoutParams p3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Resumes the views and timers so pages and scripts run even if web views were paused
        // earlier.
        closeView.onResume();
        htmlView.onResume();
        overlayWebView.onResume();
        overlayWebView.resumeTimers();

        // FrameLayout draws later children on top, giving the order closeView, overlay, htmlView,
        // then infoView.
        FrameLayout viewGroup = new FrameLayout(context);
        viewGroup.addView(closeView, p);
        viewGroup.addView(overlayWebView, p2);
        viewGroup.addView(htmlView, p1);
        viewGroup.addView(infoView, p3);
        // Loading starts only after every view and client is in place. The root is kept so dispose
        // can detach the views.
        overlayWebView.loadDataWithBaseURL(null, bannerHtml, "text/html", "UTF-8", null);
        rootLayout = viewGroup;
        return viewGroup;
    }

    @Override
    public void requestFocus() {
        // Focus goes to closeView, and only after a layout was built and not yet disposed.
        if (htmlView != null && closeView != null) closeView.requestFocus();
    }

    @Override
    public void dispose() {
        if (popup != null) popup.dialog.dismiss();
        // Views are removed from the root before being destroyed. Any failure is swallowed so the
        // fields are still cleared below.
        if (closeView != null && htmlView != null && overlayWebView != null) {
            try {
                if (rootLayout != null) {
                    rootLayout.removeAllViews();
                }
                destroyWebView(htmlView);
                destroyWebView(closeView);
                destroyWebView(overlayWebView);
            } catch (final Exception ignore) {
                // do nothing
            }
        }
        // With these null, requestFocus and a second dispose skip their view work.
        closeView = null;
        htmlView = null;
        overlayWebView = null;
    }

    @Override
    public boolean isReady() {
        // Stays false from createBannerLayout until htmlView's first page finishes.
        return loaded;
    }

    @Override
    public View.OnKeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * Clients are cleared before destroy so no callback reaches this banner during teardown.
     */
    private static void destroyWebView(WebView webView) {
        webView.onPause();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    private final class TouchTracker implements View.OnTouchListener {
        private float downX, downY;

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            try {
                // Returning true on DOWN keeps the following events of the gesture coming to this
                // listener. Each new gesture resets moved.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // With DOWN at (100,100), a MOVE to (120,140) gives dx 20 and dy 40. dy
                    // exceeds 30, so the gesture becomes a drag and no click fires.
                    if (Math.abs(downX - event.getX()) > touchSlop) {
                        moved = true;
                    }
                    if (Math.abs(downY - event.getY()) > touchSlop) {
                        moved = true;
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A click fires only when the gesture never passed the slop.
                    if (bannerData != null && !moved)
                        callbacks.onBannerClick(bannerData);
                }
            } catch (final Throwable ignore) {
                // do nothing
            }
            // UP and other actions return false, so the view's own touch handling still runs for
            // them.
            return false;
        }
    }

    private final class BackKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(final View view, int keyCode, final KeyEvent event) {
            // Other keys are left to the view. Back asks to close and is consumed.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            callbacks.onCloseRequest();
            return true;
        }
    }

    private class BannerPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Later page finishes, such as frames or reloads, must not fire the load callbacks
            // again.
            if (loaded) return;

            // The info panel takes the overlay's measured size. For top-screen banners the text is
            // also fitted to the space between the overlay and closeView, minus the button.
            if (infoView != null && overlayWebView != null && closeView != null) {
                InfoPanel infoPanel = infoView;
                Context context = view.getContext();
                BannerType bannerType = bannerData.bannerType;
                int width = overlayWebView.getWidth();
                int height = overlayWebView.getHeight();
                int xoffset = Math.round(closeView.getX() - overlayWebView.getX());
                infoPanel.contentWidth = width;
                infoPanel.bannerType = bannerType;
                if (bannerType == BannerType.TOP_SCREEN) {
                    infoPanel.invalidate();
                    // size the info text to the space left beside the info button
                    int textSpace = xoffset - infoPanel.infoButton.getWidth();
                    infoPanel.getLayoutParams().width = width;
                    infoPanel.getLayoutParams().height = height;
                    // With xoffset 300 and a 60 px button, textSpace is 240. Integer division by
                    // 15 gives 16, and dividing by a scaledDensity of 2.0 gives 8.0 sp.
                    infoPanel.infoText.setTextSize(textSpace / 15 / context.getResources().getDisplayMetrics().scaledDensity);
                }
            }
            // Set before the callbacks so isReady is already true inside onLoaded.
            loaded = true;
            callbacks.onLoaded();
            callbacks.onTrackingUrls(bannerData.trackingUrls);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view from navigating, so every link becomes a click
            // report instead.
            callbacks.onUrlClick(bannerData, url);
            return true;
        }
    }
}
