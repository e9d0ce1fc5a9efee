/*
 * Resizable web view that differs from its parent only by a transparent background.
 */
package com.cyratro.sdk.webview;

import android.content.Context;
import android.graphics.Color;

public final class VideoPlayerView extends ResizableWebView {
	public VideoPlayerView(Context context, int width, int height) {
		super(context, width, height);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
