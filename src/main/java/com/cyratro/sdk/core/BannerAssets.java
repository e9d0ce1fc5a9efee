package com.cyratro.sdk.core;

/**
 * Pages that WebBanner loads around the banner's own html.
 */
public final class BannerAssets {

    /**
     * The overlay page: it asks Border for the banner's place and lays out Banner there.
     */
    public static String getBannerHtml() {
        return "<html><body style=\"margin:0\"><script>"
                + "var info = JSON.parse(Border.getInfo());"
                + "Banner.setSize(info.bannerWidth, info.bannerHeight);"
                + "Banner.setPosition(info.left, info.top);"
                + "</script></body></html>";
    }

    /**
     * The close view's page: the backdrop behind the banner, which closes the ad when tapped, with
     * a close mark in its top right corner.
     */
    public static String getBackgroundHtml() {
        return "<html><body style=\"margin:0;background:#333\">"
                + "<div style=\"color:#fff;font:bold 24px sans-serif;text-align:right;padding:4px 12px\">X</div>"
                + "</body></html>";
    }
}
