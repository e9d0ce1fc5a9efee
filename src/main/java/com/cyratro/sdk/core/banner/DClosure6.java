package com.cyratro.sdk.core.banner;

import com.cyratro.sdk.core.tracking.video.events.AdEvent;

import java.util.TimerTask;

final class DClosure6 extends TimerTask {

    final VideoAdController this$0;
    final int               duration;

    DClosure6(VideoAdController this$0, int i) {
        this.this$0 = this$0;
        this.duration = i;
    }

    @Override
    public final void run() {
        int percent;
        try {
            int currentPosition = this.this$0.videoView.getCurrentPosition();
            if (currentPosition == 0) {
                return;
            }
            percent = currentPosition * 100 / this.duration;
        } catch (Exception e) {
            e.getMessage();
            cancel();
            return;
        }
        if (percent >= this.this$0.progressStep * 25) {
            new StringBuilder().append(percent);
            if (this.this$0.progressStep == 0) {
                this.this$0.trackEvent(AdEvent.VideoProgressEvent.START);
            } else if (this.this$0.progressStep == 1) {
                this.this$0.trackEvent(AdEvent.VideoProgressEvent.FIRST_QUARTILE);
            } else if (this.this$0.progressStep == 2) {
                this.this$0.trackEvent(AdEvent.VideoProgressEvent.MID_POINT);
            } else if (this.this$0.progressStep == 3) {
                this.this$0.trackEvent(AdEvent.VideoProgressEvent.THIRD_QUARTILE);
                this.this$0.onThirdQuartile();
            }
            this.this$0.progressStep++;
        }
    }
}
