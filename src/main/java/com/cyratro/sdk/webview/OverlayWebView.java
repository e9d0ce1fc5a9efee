/*
 * Transparent overlay web view that lets the loaded page reach the close and banner views and read
 * layout data. On API 17 and later, the constructor registers this view, closeView and bannerView
 * as script objects named Border, Close and Banner; on older versions it registers none. The page
 * calls getInfo for banner and screen sizes in density-independent pixels, then can move or resize
 * the view through the inherited setPosition and setSize.
 */
package com.cyratro.sdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.cyratro.sdk.core.banner.BannerController.BannerCallbacks;
import com.cyratro.sdk.core.BannerTypes.BannerType;
import com.cyratro.sdk.util.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class OverlayWebView extends ResizableWebView {

	private final float bannerWidth;
	private final float bannerHeight;
	private final BannerCallbacks callbacks;
    private final BannerType bannerType;

	public OverlayWebView(Context context, View closeView, View bannerView, BannerCallbacks callbacks, int width, int height, BannerType bannerType) {
		super(context, width, height);
		this.callbacks = callbacks;
		// These values stay in pixels as passed at construction, and later setSize calls do not
		// change them, so getInfo always reports the initial banner size.
		this.bannerWidth = width;
		this.bannerHeight = height;
        this.bannerType = bannerType;
		setBackgroundColor(Color.TRANSPARENT);
		// From JELLY_BEAN_MR1 (API 17), script can reach only methods marked with
		// JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(this, "Border");
			addJavascriptInterface(closeView, "Close");
			addJavascriptInterface(bannerView, "Banner");
		}
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void setAnimationId(int id) {
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public String getInfo() throws JSONException {

        final DisplayMetrics metrics = ActivityUtils.getDisplayMetrics(getContext());
        final int widthPixels = metrics.widthPixels;
        final int heightPixels = metrics.heightPixels;

		float ratio = getContext().getResources().getDisplayMetrics().density;

        JSONObject json = new JSONObject();
        json.put("bannerType", bannerType);
		// Divides by the density field inherited from ResizableWebView, which is read from the
		// same resources as ratio.
		json.put("bannerWidth", bannerWidth / density);
		json.put("bannerHeight", bannerHeight / density);
		json.put("screenWidth", widthPixels / density);
		json.put("screenHeight", heightPixels / density);
		// The top and left values centre the banner. On a 1080x1920 px screen with a 600x400 px
		// banner and density 2, top is (1920-400)/2/2 = 380 dp and left is (1080-600)/2/2 = 120
		// dp.
		json.put("top", (heightPixels - bannerHeight) / 2f / density);
		json.put("left", (widthPixels - bannerWidth) / 2f / density);
		json.put("ratio", ratio);

		return json.toString();
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public float getRatio() {
		return getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * Returns false without calling super, so scroll requests routed through overScrollBy move
	 * nothing and report no clamping.
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
	                               int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return false;
	}

}
