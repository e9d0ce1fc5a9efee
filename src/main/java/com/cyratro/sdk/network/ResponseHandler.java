/*
 * Turns the string success callback into structured parsing. onSuccess, which is final, parses the
 * body into a JSONObject and passes it to the subclass's readFields.
 */
package com.cyratro.sdk.network;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************************************
 * The ResponseHandler is used to handle response data.
 */
public abstract class ResponseHandler extends ResponseCallback {

    /***********************************************************************************************
     * Read data from response.
     *
     * @param json Response data.
     * @throws JSONException On JSON Exception.
     */
    public abstract void readFields(JSONObject json) throws JSONException;

    /***********************************************************************************************
     * Implementation of onSuccess.
     *
     * @param response Response data.
     */
    @Override
    public final void onSuccess(String response) {
        try {
            // A null or empty body still reaches readFields as an empty object, so subclasses are
            // always called and see missing keys rather than no call.
            if (response != null && !response.isEmpty()) {
                readFields(new JSONObject(response));
            } else {
                readFields(new JSONObject());
            }
        } catch (JSONException e) {
            // Malformed JSON and failures thrown inside readFields both end here. The trace is
            // printed and only onFinish reaches the caller, so any fields read before the failure
            // stay set.
            e.printStackTrace();
        }
    }
}
