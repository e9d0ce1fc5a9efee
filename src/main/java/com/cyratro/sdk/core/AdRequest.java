/*
 * Builds the JSON body of an ad request: the constructor captures the app key, installation uid,
 * display size, request reason and three info collectors, and writeJson serializes them together
 * with values read fresh on every call. Client SDK info and the collected device, install and
 * regional info are each built in a separate JSONStringer and embedded under "client" and "info"
 * as JSON strings, not nested objects. Before writing, writeJson updates the collector objects in
 * place with the stored config version, the cached advertising id and flag, the install time, the
 * activation state, the current locale and the local time. Subclasses add fields through
 * writeExtras, which runs last, before the outer object closes.
 */
package com.cyratro.sdk.core;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.cyratro.sdk.Ads;
import com.cyratro.sdk.util.ActivityUtils;
import com.cyratro.sdk.util.AdIdUtils;
import com.cyratro.sdk.util.UidProvider;
import com.cyratro.sdk.network.ConnectionInfo;
import com.cyratro.sdk.network.DeviceInfo;
import com.cyratro.sdk.network.InfoCollector;
import com.cyratro.sdk.network.InstallInfo;
import com.cyratro.sdk.network.RegionalInfo;
import com.cyratro.sdk.network.RequestBase;
import com.cyratro.sdk.network.SdkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public class AdRequest extends RequestBase {
    /**
     * width and height come from the display metrics at construction; writeJson sends them as "w"
     * and "h" and does not re-read them, so a request built before a rotation reports the old
     * size.
     */
    public int width;//display width in pixels
    public int height;//display height in pixels
    public String uid;//the uid of the unique installation
    public String sdkKey;//the application key this ad will be corresponding to
    public List<Integer> sizes;//a list of sizes
    public boolean hasPrivacyParams = false;//when set, an empty privacy params entry is sent
    /**
     * Sent as "c"; a caller that wants more ads sets this before writeJson runs.
     */
    public int adCount = 1;//number of ads in this request. 1 by default
    public String extraParams;
    public String extraFlags;

    private InfoCollector infoCollector;
    private SdkInfo clientInfo;
    private ConnectionInfo dynamicInfo;
    /**
     * writeJson calls toString on this value, so a null reason makes writeJson throw a
     * NullPointerException.
     */
    private RequestReasons.RequestReason requestReason;
    private final Context context;


    /**
     * Everything captured here stays fixed for the life of the request: app key, uid, collectors
     * and display size. Values that can change between sends are refreshed again in writeJson.
     */
    public AdRequest(Context context, RequestReasons.RequestReason reason) {
        this.context = context;
        this.sdkKey = Ads.getAppId();
        this.uid = UidProvider.getUid(context);
        this.hasPrivacyParams = false;
        this.infoCollector = new InfoCollector(context);
        // also initialize the clientInfo.
        this.clientInfo = new SdkInfo(context);
        // also initialize the dynamicInfo.
        this.dynamicInfo = new ConnectionInfo(context);
        this.requestReason = reason;


        // get sizes
        DisplayMetrics dm = ActivityUtils.getDisplayMetrics(context);
        this.width = dm.widthPixels;
        this.height = dm.heightPixels;
    }

    @Override
    public final void writeJson(JSONStringer stringer) throws JSONException {
        // Every key/value pair below must be written between this object() and the endObject() at
        // the end, including whatever writeExtras adds.
        stringer.object();
        stringer.key("type").value("b/request");
        stringer.key("w").value(this.width);
        stringer.key("h").value(this.height);
        // The reason's label becomes "spot", e.g. REFRESH gives "REFRESH" and NONE gives an empty
        // string.
        stringer.key("spot").value(requestReason.toString());
        stringer.key("c").value(this.adCount);
        stringer.key("uid").value(this.uid);
        stringer.key("s").value(this.sdkKey);

        // if has privacy params.
        if (this.hasPrivacyParams) {
            // Only the key matters here; its value is always an empty string.
            stringer.key("pp").value("");
        }

        stringer.key("dynamic_info").value(this.dynamicInfo.toJson());

        // this is the client info
        JSONStringer clientInfoJson = stringer.key("client");
        SdkInfo sdkInfo = this.clientInfo;
        JSONStringer sdkJson = new JSONStringer();
        // reload the config version stored by the last response
        if (sdkInfo.context != null) {
            // Picks up the version that BannerLoader saved from the last response carrying one, or
            // 0 if none is stored yet; with no context the SdkInfo keeps its current value.
            sdkInfo.configVersion = PreferenceManager.getDefaultSharedPreferences(sdkInfo.context).getLong("configVersion", 0L);
        }
        sdkJson.object();
        sdkJson.key("versionName").value(sdkInfo.versionName);
        sdkJson.key("versionCode").value(sdkInfo.versionCode);
        sdkJson.key("libNumber").value(sdkInfo.libVersion);
        sdkJson.key("debug").value(sdkInfo.debug);
        sdkJson.key("configVersion").value(sdkInfo.configVersion);
        sdkJson.key("mraid").value(sdkInfo.mraid);
        sdkJson.key("sdkBuildType").value(sdkInfo.sdkBuildType);
        sdkJson.key("sdkEdition").value(sdkInfo.sdkEdition);
        sdkJson.endObject();
        // Passing a String makes the client data a quoted JSON string inside the request, e.g.
        // "client":"{\"versionName\":...}", so the receiving side must parse it a second time.
        clientInfoJson.value(sdkJson.toString());

        // this is the static info.
        JSONStringer infoJson = stringer.key("info");
        InfoCollector collector = this.infoCollector;
        JSONStringer collectorJson = new JSONStringer();
        collectorJson.object();

        collectorJson.key("device");
        DeviceInfo deviceInfo = collector.deviceInfo;
        // The advertising id and its flag are read from the cached values on every write, so a
        // request built before the id became available still sends it once it is cached.
        deviceInfo.adId = AdIdUtils.getCachedId();
        deviceInfo.adIdFlag = AdIdUtils.isLimitAdTracking();
        collectorJson.object();
        collectorJson.key("vendor").value(deviceInfo.vendor);
        collectorJson.key("model").value(deviceInfo.model);
        collectorJson.key("platform").value(deviceInfo.platform);
        collectorJson.key("osVersion").value(deviceInfo.osVersion);
        collectorJson.key("width").value(deviceInfo.width);
        collectorJson.key("height").value(deviceInfo.height);
        collectorJson.key("userAgent").value(deviceInfo.userAgent);
        collectorJson.key("adId").value(deviceInfo.adId);
        collectorJson.key("adIdFlag").value(deviceInfo.adIdFlag);
        collectorJson.key("deviceId").value(deviceInfo.deviceId);
        collectorJson.key("density").value(deviceInfo.density);
        collectorJson.endObject();

        collectorJson.key("install");
        InstallInfo installInfo = collector.installInfo;
        // Falls back to 0 when no install time has been stored.
        installInfo.installMillis = PreferenceManager.getDefaultSharedPreferences(installInfo.context).getLong(InstallInfo.installMillisKey, 0L);
        // Reset first so a true left over from an earlier write does not stick; it becomes true
        // only when the activation count is 0 or 1, e.g. a count of 2 sends false.
        installInfo.activate = false;
        int activationStatus = InstallInfo.getActivationCount(installInfo.context);
        if (activationStatus == 0 || activationStatus == 1) {
            installInfo.activate = true;
        }
        collectorJson.object();
        collectorJson.key("installMarket").value(installInfo.installMarket);
        collectorJson.key("installMillis").value(installInfo.installMillis);
        collectorJson.key("activate").value(installInfo.activate);
        collectorJson.endObject();

        collectorJson.key("regional");
        RegionalInfo regionalInfo = collector.regionalInfo;
        Configuration configuration = regionalInfo.context.getResources().getConfiguration();
        regionalInfo.country = configuration.locale.getCountry();
        regionalInfo.locale = configuration.locale.toString();
        // Locale.US keeps the digits ASCII whatever the device locale is, and ZZ writes the offset
        // in the numeric form such as +0100.
        regionalInfo.localTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US).format(new Date());
        collectorJson.object();
        collectorJson.key("country").value(regionalInfo.country);
        collectorJson.key("locale").value(regionalInfo.locale);
        collectorJson.key("localTime").value(regionalInfo.localTime);
        collectorJson.endObject();

        collectorJson.endObject();
        // Like "client", the collected info is embedded as one JSON string rather than a nested
        // object.
        infoJson.value(collectorJson.toString());

        // now write extra stuff
        writeExtras(stringer);

        stringer.endObject();
    }

    /**
     * Hook for subclasses to append keys to the still-open outer object; the base request adds
     * none.
     */
    protected void writeExtras(JSONStringer stringer) throws JSONException {
        // do nothing here.
    }
}
