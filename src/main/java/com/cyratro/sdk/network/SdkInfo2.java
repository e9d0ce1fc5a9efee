/*
 * Holds an sdk value and a mediator position and renders them as a flat JSON object with the keys
 * sdk and mediatorPosition. toJson builds a new string from the current public fields on every
 * call, so changes to the fields after construction show up in later output.
 */
package com.cyratro.sdk.network;

import org.json.JSONException;
import org.json.JSONStringer;

/***************************************************************************************************
 * Request payload for sdkInfo2.
 */
public final class SdkInfo2 {

    /**
     * Value of the sdk field.
     */
    public String sdk;
    /**
     * Mediator position.
     */
    public int mediatorPosition;

    /***********************************************************************************************
     * sdkInfo2 constructor.
     *
     * @param sdk  Value of the sdk field.
     * @param type Mediator position.
     */
    public SdkInfo2(String sdk, int type) {
        this.sdk = sdk;
        // The constructor's type argument is stored unchanged as mediatorPosition.
        this.mediatorPosition = type;
    }

    /***********************************************************************************************
     * Convert fields to JSON string.
     *
     * @return JSON string.
     * @throws JSONException On JSON Exception.
     */
    public final String toJson() throws JSONException {
        JSONStringer stringer = new JSONStringer();
        stringer.object();
        // A null sdk is written as JSON null rather than left out, so the key is always present.
        stringer.key("sdk").value(sdk);
        stringer.key("mediatorPosition").value(mediatorPosition);
        stringer.endObject();
        return stringer.toString();
    }
}
