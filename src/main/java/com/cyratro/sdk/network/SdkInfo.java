/*
 * Writes SDK build facts as a JSON string. Most fields are fixed in the constructor, while
 * configVersion is re-read from the default SharedPreferences on each toJson call.
 */
package com.cyratro.sdk.network;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONStringer;

public final class SdkInfo {
    public final Context context;
    public SdkInfo(Context context) {
        this.context = context;
        versionCode = 105;
        debug = false;
        mraid = 0;
        sdkEdition = "prod";
        sdkBuildType = "play";
    }
    public String versionName = "";
    public int versionCode = 0;
    public String libVersion = "";
    public boolean debug = false;
    public long configVersion = 0L;
    public final String toJson() throws JSONException {
        JSONStringer writer = new JSONStringer();
        // Without a context, configVersion keeps its current value, which is 0 unless a caller has
        // set it.
        if (context != null) {
            configVersion = PreferenceManager.getDefaultSharedPreferences(context).getLong("configVersion", 0);
        }
        writer.object();
        writer.key("versionName").value(versionName);
        writer.key("versionCode").value(versionCode);
        // libVersion is emitted under the key libNumber, not under its field name.
        writer.key("libNumber").value(libVersion);
        writer.key("debug").value(debug);
        writer.key("configVersion").value(configVersion);
        writer.key("mraid").value(mraid);
        writer.key("sdkBuildType").value(sdkBuildType);
        writer.key("sdkEdition").value(sdkEdition);
        writer.endObject();
        return writer.toString();
    }

    public int mraid = 0;
    public String sdkBuildType = null;
    public String sdkEdition = null;

}
