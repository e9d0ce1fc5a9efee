/*
 * Click listener for the video's close button; it asks the VideoAdController to close, which goes
 * on to the callbacks' onCloseRequest.
 */
package com.cyratro.sdk.core.banner;

import android.view.View;

public final class CloseButtonListener implements View.OnClickListener {

    final VideoAdController controller;

    public CloseButtonListener(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        this.controller.closeVideo();
    }
}
