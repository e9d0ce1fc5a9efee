package com.cyratro.sdk.core.banner;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

final class DClosure5 extends CountDownTimer {

    final VideoAdController this$0;
    final TextView          countdownText;
    final View              closeButton;

    DClosure5(VideoAdController this$0, long j, long j2, TextView textView, View view) {
        super(j, 250);
        this.this$0 = this$0;
        this.countdownText = textView;
        this.closeButton = view;
    }

    @Override
    public final void onFinish() {
        if (!(this.countdownText == null || this.closeButton == null)) {
            this.countdownText.setVisibility(8);
            this.closeButton.setVisibility(0);
        }
        VideoAdController.access$1200(this.this$0, true);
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
