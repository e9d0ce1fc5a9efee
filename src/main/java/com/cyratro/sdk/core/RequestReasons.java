/*
 * Lists why an ad request is sent; toString gives the label AdRequest writes as "spot", with NONE
 * giving an empty string.
 */
package com.cyratro.sdk.core;

public final class RequestReasons {
    public static enum RequestReason {
        APPOPEN("APPOPEN"),
        REFRESH("REFRESH"),
        ORIENTATION("ORIENTATION"),
        NONE("");

        private final String label;

        RequestReason(String text) {
            this.label = text;
        }

        @Override
        public final String toString() {
            return label;
        }
    }
}
