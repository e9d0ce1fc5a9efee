/*
 * Timer task that reports VAST progress events as the video passes 0, 25, 50 and 75 percent of its
 * duration. It uses the controller's progressStep as the index of the next event and cancels
 * itself after the third quartile.
 */
package com.cyratro.sdk.core.banner;

import com.cyratro.sdk.core.tracking.video.events.AdEvent;

import java.util.TimerTask;

final class ProgressTrackingTask extends TimerTask {

    final VideoAdController controller;
    /**
     * Duration in ms, read when the player was prepared.
     */
    final int               duration;

    ProgressTrackingTask(VideoAdController controller, int duration) {
        this.controller = controller;
        this.duration = duration;
    }

    @Override
    public final void run() {
        int percent;
        try {
            int currentPosition = this.controller.videoView.getCurrentPosition();
            if (currentPosition == 0) {
                // A position of 0 means playback has not begun, so even START waits for the first
                // nonzero position.
                return;
            }
            // Example: duration 20000 and position 5200 give 520000 / 20000 = 26 percent.
            percent = currentPosition * 100 / this.duration;
        } catch (Exception e) {
            // Any failure, such as a duration of 0 or a player that can no longer report its
            // position, stops the task for good.
            cancel();
            return;
        }
        // At most one step advances per run, so a jump past several quartiles is reported over
        // several runs, one period apart.
        if (percent >= this.controller.progressStep * 25) {
            if (this.controller.progressStep == 0) {
                this.controller.trackEvent(AdEvent.VideoProgressEvent.START);
            } else if (this.controller.progressStep == 1) {
                this.controller.trackEvent(AdEvent.VideoProgressEvent.FIRST_QUARTILE);
            } else if (this.controller.progressStep == 2) {
                this.controller.trackEvent(AdEvent.VideoProgressEvent.MID_POINT);
            } else if (this.controller.progressStep == 3) {
                this.controller.trackEvent(AdEvent.VideoProgressEvent.THIRD_QUARTILE);
                this.controller.onThirdQuartile();
            }
            this.controller.progressStep++;
        }
    }
}
