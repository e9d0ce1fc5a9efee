/*
 * Ad request that adds "forcedBT" with the TOP_SCREEN label "ANDROID_STANDARD" through the
 * writeExtras hook, which AdRequest.writeJson calls just before closing its object.
 */
package com.cyratro.sdk.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONStringer;

public final class StandardAdRequest extends AdRequest {
    public StandardAdRequest(Context context, RequestReasons.RequestReason reason) {
        super(context, reason);
    }

    @Override
    protected final void writeExtras(JSONStringer stringer) throws JSONException {
        stringer.key("forcedBT").value("ANDROID_STANDARD");
    }
}
