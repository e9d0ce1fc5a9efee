/*
 * Turns a subclass's fields into a request body. getPayload, which is final, hands a new
 * JSONStringer to the subclass's writeJson and returns the text the stringer holds afterwards.
 */
package com.cyratro.sdk.network;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/***************************************************************************************************
 * Request payload for request with fields.
 */
public abstract class RequestBase extends RequestPayload {

    /***********************************************************************************************
     * Implement this function to construct payload.
     *
     * @param stringer JSON stringer.
     * @throws JSONException On JSON Exception.
     */
    public abstract void writeJson(JSONStringer stringer) throws JSONException;

    /***********************************************************************************************
     * Implementation of getPayload.
     *
     * @return Request payload.
     */
    @Override
    public final String getPayload() {
        try {
            JSONStringer stringer = new JSONStringer();
            // writeJson is expected to write one complete JSON value into the empty stringer,
            // because its text is returned as the whole payload.
            writeJson(stringer);
            return stringer.toString();
        } catch (JSONException e) {
            // If writeJson throws, the trace is printed and the method falls through to the
            // empty-object fallback, so a serialization failure yields "{}" rather than partly
            // written text.
            e.printStackTrace();
        }
        return new JSONObject().toString();
    }
}
