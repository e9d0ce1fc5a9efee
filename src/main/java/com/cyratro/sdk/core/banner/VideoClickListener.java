/*
 * Click listener for the video surface; a tap anywhere on the video reports a banner click through
 * the VideoAdController.
 */
package com.cyratro.sdk.core.banner;

import android.view.View;

public final class VideoClickListener implements View.OnClickListener {

    final VideoAdController controller;

    public VideoClickListener(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        this.controller.reportClick();
    }
}
