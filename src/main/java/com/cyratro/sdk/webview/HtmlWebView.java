package com.cyratro.sdk.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public final class HtmlWebView extends ResizableWebView {
	public HtmlWebView(Context context, int width, int height) {
		super(context, width, height);
		setBackgroundColor(0x00000000);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void showMessage(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}
}
