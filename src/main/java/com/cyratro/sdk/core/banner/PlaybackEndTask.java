/*
 * Timer task that decides a video has ended by sampling its position into the controller's
 * positionHistory. Once playback stalls, it marks the video completed, stops it, shows the end
 * screen and cancels the timers.
 */
package com.cyratro.sdk.core.banner;

import java.util.TimerTask;

final class PlaybackEndTask extends TimerTask {

    /**
     * Samples kept before a verdict: at the 100 ms period, 19 samples span 18 intervals, about 1.8
     * s.
     */
    int                 windowSize     = 19;
    final VideoAdController controller;

    PlaybackEndTask(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.videoView != null) {
            // playback counts as finished once the position stops advancing across the window
            if (this.controller.positionHistory.size() == this.windowSize) {
                int first = this.controller.positionHistory.getFirst();
                int last = this.controller.positionHistory.getLast();
                // Example: samples rising from 12000 to 13800 advance, so the oldest is dropped
                // and the window slides; 19 samples all at 30000 end playback, and a pause of that
                // length does too.
                if (last > first) {
                    this.controller.positionHistory.removeFirst();
                } else {
                    this.controller.setCompleted(true);
                    this.controller.finishPlayback();
                    this.controller.showEndScreen();
                    this.controller.releaseResources();
                }
            }
            // Appending after the check keeps the window at 19 entries while playback advances; a
            // failed read adds nothing.
            try {
                int currentPosition = this.controller.videoView.getCurrentPosition();
                this.controller.positionHistory.addLast(currentPosition);
            } catch (Exception e) {
            }
        }
    }
}
