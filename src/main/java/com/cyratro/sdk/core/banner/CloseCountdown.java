package com.cyratro.sdk.core.banner;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

final class CloseCountdown extends CountDownTimer {

    final VideoAdController controller;
    final TextView          countdownText;
    final View              closeButton;

    CloseCountdown(VideoAdController controller, long j, long j2, TextView textView, View view) {
        super(j, 250);
        this.controller = controller;
        this.countdownText = textView;
        this.closeButton = view;
    }

    @Override
    public final void onFinish() {
        if (!(this.countdownText == null || this.closeButton == null)) {
            this.countdownText.setVisibility(8);
            this.closeButton.setVisibility(0);
        }
        this.controller.setClosable(true);
    }

    @Override
    public final void onTick(long j) {
        new StringBuilder("Close timer: ").append(j);
        String sb = String.valueOf((j / 1000) + 1);
        if (this.countdownText != null) {
            this.countdownText.setText(sb);
        }
    }
}
