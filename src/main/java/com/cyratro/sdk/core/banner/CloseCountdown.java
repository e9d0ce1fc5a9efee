/*
 * Counts down the delay before a video ad may be closed, showing the remaining whole seconds. It
 * then swaps the countdown text for the close button and marks the controller closable.
 */
package com.cyratro.sdk.core.banner;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

final class CloseCountdown extends CountDownTimer {

    final VideoAdController controller;
    final TextView          countdownText;
    final View              closeButton;

    CloseCountdown(VideoAdController controller, long millisInFuture, long countDownInterval, TextView countdownText,
            View closeButton) {
        super(millisInFuture, countDownInterval);
        this.controller = controller;
        this.countdownText = countdownText;
        this.closeButton = closeButton;
    }

    @Override
    public final void onFinish() {
        // The views are swapped only when both are given, but the controller becomes closable in
        // any case, so the back key works even without them.
        if (!(this.countdownText == null || this.closeButton == null)) {
            this.countdownText.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.VISIBLE);
        }
        this.controller.setClosable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (this.countdownText != null) {
            // Rounds up so the text never shows 0: 4998 ms left gives 4 + 1 = 5, and 250 ms gives
            // 0 + 1 = 1.
            this.countdownText.setText(String.valueOf((millisUntilFinished / 1000) + 1));
        }
    }
}
