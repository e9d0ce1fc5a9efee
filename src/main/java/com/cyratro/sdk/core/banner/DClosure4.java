package com.cyratro.sdk.core.banner;

import android.view.Gravity;

import com.cyratro.sdk.core.info.InfoPanel;

public final class DClosure4 implements InfoPanel.InfoViewListener {

    final VideoAdController this$0;

    public DClosure4(VideoAdController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onInfoClick() {
        if (this.this$0.popup != null && !this.this$0.popup.dialog.isShowing()) {
            this.this$0.popup.show(this.this$0.activity.findViewById(android.R.id.content).getRootView(), Gravity.CENTER_VERTICAL, 0, 0);
        }
    }
}
