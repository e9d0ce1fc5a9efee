/*
 * Web view whose page can set its own on-screen position and size through script calls.
 * setPosition and setSize convert dp values to pixels using the density captured at construction,
 * store them in shared fields, and call repaint. repaint posts updateRunnable to the main looper,
 * so layout and translation change on the UI thread even when the call comes from the JavaScript
 * bridge thread. Each run reads the latest stored values, so several calls made before it runs all
 * apply the last values.
 */
package com.cyratro.sdk.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ResizableWebView extends WebView {

    private final Handler handler;
    protected final float density;
    private float viewWidth;
    private float viewHeight;
    private float posX;
    private float posY;

    public ResizableWebView(Context context, int width, int height) {
        super(context);
        // The initial size is in pixels, unlike the dp values later passed to setSize.
        viewWidth = width;
        viewHeight = height;
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler(Looper.getMainLooper());
        setPadding(0, 0, 0, 0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setJavaScriptEnabled(true);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setWebChromeClient(new WebChromeClient());
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setLog(String message) {
    }

    /** Values come from the page in density-independent pixels. */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setPosition(float x, float y) {
        posY = y * density;
        // With density 2.5, setPosition(10, 20) stores 25 px and 50 px.
        posX = x * density;
        repaint();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setSize(float width, float height) {
        viewHeight = height * density;
        viewWidth = width * density;
        repaint();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void repaint() {
        handler.post(updateRunnable);
    }

    protected Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Size is applied only once the view has layout params, but position is set in every
            // case.
            if (lp != null) {
                // The casts truncate, so 150.7 px becomes 150.
                lp.width = (int) viewWidth;
                lp.height = (int) viewHeight;
                setLayoutParams(lp);
            }
            setX(posX);
            setY(posY);
            invalidate();
        }
    };

}
