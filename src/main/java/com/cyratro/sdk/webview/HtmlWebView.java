/*
 * Resizable web view with a transparent background and a script-callable method that shows its
 * message as a long toast.
 */
package com.cyratro.sdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public final class HtmlWebView extends ResizableWebView {
	public HtmlWebView(Context context, int width, int height) {
		super(context, width, height);
		setBackgroundColor(Color.TRANSPARENT);
        // Overview mode with a wide viewport makes the page lay out at its own viewport width and
        // then zoom out to fit the view.
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void showMessage(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}
}
