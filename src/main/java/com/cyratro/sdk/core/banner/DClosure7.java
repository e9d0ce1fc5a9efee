package com.cyratro.sdk.core.banner;

import java.util.TimerTask;

final class DClosure7 extends TimerTask {

    int                 windowSize     = 19;
    final VideoAdController this$0;

    DClosure7(VideoAdController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        if (this.this$0.videoView != null) {
            // playback counts as finished once the position stops advancing across the window
            if (this.this$0.positionHistory.size() == this.windowSize) {
                int intValue = ((Integer) this.this$0.positionHistory.getFirst()).intValue();
                int intValue2 = ((Integer) this.this$0.positionHistory.getLast()).intValue();
                if (intValue2 > intValue) {
                    String.valueOf(intValue2);
                    this.this$0.positionHistory.removeFirst();
                } else {
                    VideoAdController.access$1400(this.this$0, true);
                    this.this$0.finishPlayback();
                    this.this$0.showEndScreen();
                    this.this$0.releaseResources();
                }
            }
            try {
                int currentPosition = this.this$0.videoView.getCurrentPosition();
                this.this$0.positionHistory.addLast(currentPosition);
            } catch (Exception e) {
            }
        }
    }
}
