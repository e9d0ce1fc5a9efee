/*
 * Maps ad-server banner type labels to BannerType values: each constant carries its label and
 * toString returns it. parseBannerType compares case-insensitively against seven of the nine
 * labels, so "ANDROID_ANY", "BOTTOM_SCREEN", unknown text, null or an empty string all give null.
 */
package com.cyratro.sdk.core;

import android.text.TextUtils;

public final class BannerTypes {

    public static enum BannerType {
        FULLSCREEN("ANDROID_FULLSCREEN"),
        SQUARE("ANDROID_SQUARE"),
        TOP_SCREEN("ANDROID_STANDARD"),
        BOTTOM_SCREEN("BOTTOM_SCREEN"),
        LINK("ANDROID_LINK"),
        NOTIFICATION("ANDROID_NOTIFICATION"),
        OFFER("ANDROID_OFFER"),
        ANDROID_VIDEO("ANDROID_VIDEO"),
        ANY("ANDROID_ANY");

        private final String label;

        BannerType(String text) {
            this.label = text;
        }

        /**
         * toString differs from name(), e.g. TOP_SCREEN prints "ANDROID_STANDARD", so enum names
         * and labels must not be mixed when converting back.
         */
        @Override
        public final String toString() {
            return label;
        }


    }

    /**
     * The labels are distinct, so the order of the checks does not change the result.
     */
    public static BannerType parseBannerType(String bannerTypeStr) {
        BannerType bannerType = null;
        if (!TextUtils.isEmpty(bannerTypeStr)) {
            if (bannerTypeStr.equalsIgnoreCase(BannerType.TOP_SCREEN.toString())) {
                bannerType = BannerType.TOP_SCREEN;
            } else if (bannerTypeStr.equalsIgnoreCase(BannerType.FULLSCREEN.toString())) {
                bannerType = BannerType.FULLSCREEN;
            } else if (bannerTypeStr.equalsIgnoreCase(BannerType.SQUARE.toString())) {
                bannerType = BannerType.SQUARE;
            } else if (bannerTypeStr.equalsIgnoreCase(BannerType.LINK.toString())) {
                bannerType = BannerType.LINK;
            } else if (bannerTypeStr.equalsIgnoreCase(BannerType.NOTIFICATION.toString())) {
                bannerType = BannerType.NOTIFICATION;
            } else if (bannerTypeStr.equalsIgnoreCase(BannerType.ANDROID_VIDEO.toString())) {
                bannerType = BannerType.ANDROID_VIDEO;
            } else if (bannerTypeStr.equalsIgnoreCase(BannerType.OFFER.toString())) {
                bannerType = BannerType.OFFER;
            }
        }
        return bannerType;
    }
}
