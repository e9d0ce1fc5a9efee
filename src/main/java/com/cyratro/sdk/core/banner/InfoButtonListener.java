/*
 * Opens the controller's info popup when the 'i' button is tapped, anchored at the activity's root
 * view and centred vertically.
 */
package com.cyratro.sdk.core.banner;

import android.view.Gravity;

import com.cyratro.sdk.core.info.InfoPanel;

public final class InfoButtonListener implements InfoPanel.InfoViewListener {

    final VideoAdController controller;

    public InfoButtonListener(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onInfoClick() {
        // The popup exists only after createBannerLayout; a tap while it is already showing is
        // ignored rather than showing it twice.
        if (this.controller.popup != null && !this.controller.popup.dialog.isShowing()) {
            this.controller.popup.show(this.controller.activity.findViewById(android.R.id.content).getRootView(), Gravity.CENTER_VERTICAL, 0, 0);
        }
    }
}
