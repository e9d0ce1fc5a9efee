/*
 * Turns an ad-server JSON response into an array of BannerData and hands it to the subclass
 * through onBannersParsed. readFields first takes optional config data: only when configVersion is
 * nonzero does it keep configUpdates, domains and decorators and save the version in the default
 * shared preferences, where AdRequest reads it for the next request. Each object in "banners" is
 * then mapped field by field, with the literal text "null" treated as absent for text fields and
 * defaults filled in for openType and bundle.
 */
package com.cyratro.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyratro.sdk.util.OpenTypes;
import com.cyratro.sdk.network.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BannerLoader  extends ResponseHandler {
    /** The banners. */
    public BannerData[] banners;
    /**
     * These keep their previous values when a response has no nonzero configVersion, since
     * readFields does not clear them.
     */
    public long configVersion = 0;
    public JSONArray domains = null;
    public JSONObject configUpdates = null;
    public JSONArray decorators = null;
    private final Context context;


    public BannerLoader(final Context context) {
        this.context = context;
    }


    @Override
    public void onFinish() {

    }

    @Override
    public final void readFields(JSONObject response) throws JSONException {
        // getJSONArray throws when "banners" is missing or not an array, so nothing is saved and
        // onBannersParsed is not called.
        JSONArray bannerArray = response.getJSONArray("banners");
        long configVersion = response.optLong("configVersion", 0);
        if (configVersion != 0) {
            this.configUpdates = response.optJSONObject("configUpdates");
            this.domains = response.optJSONArray("domains");
            this.decorators = response.optJSONArray("decorators");
            this.configVersion = configVersion;
            // save the configVersion in preference.
            if (this.context != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong("configVersion", configVersion);
                // commit writes synchronously, so the new version is stored before onBannersParsed
                // runs and any request built there already sends it.
                editor.commit();
            }
        }

        // The array is sized from every entry, e.g. a response [obj, 5, obj] gives length 3 with
        // banners[1] null, so consumers must null-check elements.
        this.banners = new BannerData[bannerArray.length()];

        for (int i = 0; i < bannerArray.length(); ++i) {
            JSONObject bannerJson = bannerArray.optJSONObject(i);
            if (bannerJson == null)
                continue;// ignore entries that are not json objects.

            BannerData bannerData = new BannerData();

            // get the banner type.
            String bannerTypeStr = bannerJson.optString("bannerType");
            BannerTypes.BannerType bannerType = null;

            if (bannerTypeStr != null && bannerTypeStr.length() > 0) {
                // Unknown labels, "BOTTOM_SCREEN" and "ANDROID_ANY" all parse to null.
                bannerType = BannerTypes.parseBannerType(bannerTypeStr);
            }
            // set the initialBannerType.
            bannerData.bannerType = bannerType;

            // get the open type
            String openTypeStr = bannerJson.optString("openType");


            OpenTypes.OpenType openType = null;
            // A missing, empty or "null" open type defaults by banner type: LINK opens External,
            // and any other type, including a null one, opens Internal.
            if (openTypeStr == null || openTypeStr.length() == 0 || openTypeStr.equalsIgnoreCase("null")) {
                if (bannerData.bannerType != BannerTypes.BannerType.LINK) {
                    openType = OpenTypes.OpenType.Internal;
                } else {
                    openType = OpenTypes.OpenType.External;
                }
            } else {
                // Text other than internal or external, such as "popup", leaves openType null.
                if (!TextUtils.isEmpty(openTypeStr)) {
                    if (openTypeStr.equalsIgnoreCase("internal")) {
                        openType = OpenTypes.OpenType.Internal;
                    } else if (openTypeStr.equalsIgnoreCase("external")) {
                        openType = OpenTypes.OpenType.External;
                    }
                }
            }

            // set the openType.
            bannerData.openType = openType;


            bannerData.bannerId = bannerJson.optInt("id");
            bannerData.status = bannerJson.optString("status");
            bannerData.campaignId = bannerJson.optInt("campaignId");
            bannerData.guid = bannerJson.optString("guid");
            bannerData.imageWidth = bannerJson.optInt("imageWidth");
            bannerData.imageHeight = bannerJson.optInt("imageHeight");

            bannerData.image = bannerJson.optString("image");

            // A JSON null read through optString comes back as the text "null", so it is mapped
            // back to null here; a real value spelled "NULL" is dropped the same way.
            if (bannerData.image != null && bannerData.image.equalsIgnoreCase("null"))
                bannerData.image = null;

            bannerData.title = bannerJson.optString("title");

            if (bannerData.title != null && bannerData.title.equalsIgnoreCase("null"))
                bannerData.title = null;

            bannerData.url = bannerJson.optString("url");

            if (bannerData.url != null && bannerData.url.equalsIgnoreCase("null"))
                bannerData.url = null;

            // Entries are appended in response order; a missing or non-array key adds nothing.
            JSONArray trackingUrls = bannerJson.optJSONArray("trackingPixelUrl");
            if (trackingUrls != null) {
                for (int index = 0; index < trackingUrls.length(); index++) {
                    String trackingUrl = trackingUrls.optString(index);
                    bannerData.trackingUrls.add(trackingUrl);
                }
            }

            JSONArray clicksUrls = bannerJson.optJSONArray("clicksUrls");
            if (clicksUrls != null) {
                for (int index = 0; index < clicksUrls.length(); index++) {
                    String clicksUrl = clicksUrls.optString(index);
                    bannerData.trackingUrls.add(clicksUrl);
                }
            }
            bannerData.decoratorId = bannerJson.optInt("decoratorId");
            bannerData.html = bannerJson.optString("html");
            if (bannerData.html != null && bannerData.html.equalsIgnoreCase("null"))
                bannerData.html = null;
            // Defaults to false when the key is absent.
            bannerData.openUrlsFromHtml = bannerJson.optBoolean("openUrlsFromHtml", false);
            JSONArray externalUrls = bannerJson.optJSONArray("externalUrls");

            if (externalUrls != null) {
                for (int index = 0; index < externalUrls.length(); index++) {
                    String curExternalUrl = externalUrls.optString(index);
                    bannerData.externalUrls.add(curExternalUrl);
                }
            }

            // This fixed host and path is appended after the response's entries on every banner,
            // so externalUrls is never empty.
            bannerData.externalUrls.add("googleads.g.doubleclick.net/aclk");

            bannerData.contentWidth = bannerJson.optInt("contentWidth");
            bannerData.contentHeight = bannerJson.optInt("contentHeight");
            bannerData.description = bannerJson.optString("description");

            if (bannerData.description != null && bannerData.description.equalsIgnoreCase("null"))
                bannerData.description = null;

            bannerData.buttonOkText = bannerJson.optString("buttonOkText");
            if (bannerData.buttonOkText != null && bannerData.buttonOkText.equalsIgnoreCase("null"))
                bannerData.buttonOkText = null;

            bannerData.buttonCancelText = bannerJson.optString("buttonCancelText");
            if (bannerData.buttonCancelText != null && bannerData.buttonCancelText.equalsIgnoreCase("null"))
                bannerData.buttonCancelText = null;

            // Falls back to the app's own package name when the bundle is missing, empty or the
            // text "null".
            bannerData.bundle = bannerJson.optString("bundle", context.getPackageName());
            if (TextUtils.isEmpty(bannerData.bundle) || bannerData.bundle.equalsIgnoreCase("null"))
                bannerData.bundle = context.getPackageName();

            bannerData.sdk = bannerJson.optString("sdk");
            if (bannerData.sdk != null && bannerData.sdk.equalsIgnoreCase("null"))
                bannerData.sdk = null;

            bannerData.vast = bannerJson.optString("vast");
            if (bannerData.vast != null && bannerData.vast.equalsIgnoreCase("null"))
                bannerData.vast = null;

            // Reads the "clickUrl" array into clickUrls, appending in order.
            JSONArray clickUrls = bannerJson.optJSONArray("clickUrl");
            if (clickUrls != null) {
                for (int index = 0; index < clickUrls.length(); index++) {
                    String curClickUrl = clickUrls.optString(index);
                    bannerData.clickUrls.add(curClickUrl);
                }
            }

            this.banners[i] = bannerData;

        }
        // trigger the on banners parsed event
        onBannersParsed(this.banners);
    }

    public abstract void onBannersParsed(BannerData[] bannerData);
}
