package com.cyratro.sdk.webview;

import android.content.Context;

public final class VideoPlayerView extends ResizableWebView {
	public VideoPlayerView(Context context, int width, int height) {
		super(context, width, height);
		setBackgroundColor(0x00000000);
	}
}
