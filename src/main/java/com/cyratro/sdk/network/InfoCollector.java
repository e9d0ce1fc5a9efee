/*
 * Gathers device, install and regional details into one JSON document with the keys device,
 * install and regional, each holding a nested object. The constructor builds the three holders
 * from a Context once. buildPayload then refreshes the values that can change: the advertising id
 * and flag, the install time from default shared preferences, the activation state, and the
 * regional fields. It writes them in a fixed key order. Each call therefore reports current
 * values, and it also overwrites the public fields of the holders with what was sent.
 */
package com.cyratro.sdk.network;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cyratro.sdk.util.AdIdUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/***************************************************************************************************
 * The InfoCollector can get collect devices information, install information and regional
 * information. The collected information can be in JSON format.
 */
public final class InfoCollector {

    /**
     * Device information.
     */
    public DeviceInfo deviceInfo;
    /**
     * Install information.
     */
    public InstallInfo installInfo;
    /**
     * Regional information.
     */
    public RegionalInfo regionalInfo;

    /***********************************************************************************************
     * InfoCollector constructor.
     *
     * @param context SDK context.
     */
    public InfoCollector(Context context) {
        deviceInfo = new DeviceInfo(context);
        installInfo = new InstallInfo(context);
        regionalInfo = new RegionalInfo(context);
    }

    /***********************************************************************************************
     * Convert the collected data into JSON string.
     *
     * @return A collected data in JSON format.
     * @throws JSONException On JSON Exception.
     */
    public final String buildPayload() throws JSONException {
        JSONStringer stringer = new JSONStringer();

        stringer.object();
        stringer.key("device");
        // The advertising id and its flag are fetched on every build and stored back on
        // deviceInfo, so anyone reading deviceInfo afterwards sees the values last sent.
        deviceInfo.adId = AdIdUtils.getCachedId();
        deviceInfo.adIdFlag = AdIdUtils.isLimitAdTracking();
        stringer.object();
        stringer.key("vendor").value(deviceInfo.vendor);
        stringer.key("model").value(deviceInfo.model);
        stringer.key("platform").value(deviceInfo.platform);
        stringer.key("osVersion").value(deviceInfo.osVersion);
        stringer.key("width").value(deviceInfo.width);
        stringer.key("height").value(deviceInfo.height);
        stringer.key("userAgent").value(deviceInfo.userAgent);
        stringer.key("adId").value(deviceInfo.adId);
        stringer.key("adIdFlag").value(deviceInfo.adIdFlag);
        stringer.key("deviceId").value(deviceInfo.deviceId);
        stringer.key("density").value(deviceInfo.density);
        stringer.endObject();
        stringer.key("install");
        // installMillis reads 0 when the preference has never been written, so a payload carrying
        // 0 means no stored install time.
        installInfo.installMillis = PreferenceManager.getDefaultSharedPreferences(installInfo.context)
                .getLong(InstallInfo.installMillisKey, 0L);
        // activate is reset first, so a true from an earlier call is dropped when the stored state
        // has moved to any other value, such as 2.
        installInfo.activate = false;
        // States 0 and 1 count as activated.
        int state = InstallInfo.getActivationCount(installInfo.context);
        if (state == 0 || state == 1) {
            installInfo.activate = true;
        }
        stringer.object();
        stringer.key("installMarket").value(installInfo.installMarket);
        stringer.key("installMillis").value(installInfo.installMillis);
        stringer.key("activate").value(installInfo.activate);
        stringer.endObject();
        stringer.key("regional");
        // regionalInfo opens and closes its own object, so this key must be followed by exactly
        // that one call for the outer object to stay balanced.
        regionalInfo.writeJson(stringer);
        stringer.endObject();

        return stringer.toString();
    }
}
