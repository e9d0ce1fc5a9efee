package com.cyratro.sdk.core.tracking.video.events;

public final class AdEvent {

    /**
     * Points of a video's playback; toString gives the event name of the VAST Tracking element.
     */
    public enum VideoProgressEvent {
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MID_POINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile");

        private final String label;

        VideoProgressEvent(String text) {
            this.label = text;
        }

        @Override
        public final String toString() {
            return label;
        }
    }
}
