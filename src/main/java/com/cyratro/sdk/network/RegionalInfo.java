/*
 * Supplies the country, locale and local-time part of a payload. The values are not read at
 * construction. Each writeJson call refreshes them from the context's current configuration and
 * the clock, then writes them as one nested JSON object, so the caller must already have written a
 * key or opened an array on the stringer.
 */
package com.cyratro.sdk.network;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

/***************************************************************************************************
 * The RegionalInfo can get device's country and language information. The information can be in
 * JSON format.
 */
public final class RegionalInfo {

    /**
     * Android context.
     */
    public final Context context;

    /**
     * Country code.
     */
    public String country;
    /**
     * Locale code.
     */
    public String locale;
    /**
     * Local time, format is 'yyyy-MM-dd'T'HH:mm:ssZZ'.
     */
    public String localTime;

    /***********************************************************************************************
     * RegionalInfo constructor.
     *
     * @param context SDK context.
     */
    public RegionalInfo(Context context) {
        this.context = context;
    }

    /***********************************************************************************************
     * Update the device's country and language information.
     */
    private void updateRegional() {
        Configuration configuration = context.getResources().getConfiguration();
        // country can be an empty string when the locale has no region. locale is the Locale's
        // toString form, which joins language and country with an underscore, such as en_US.
        country = configuration.locale.getCountry();
        locale = configuration.locale.toString();
        // Locale.US keeps digits and separators in ASCII whatever the device language is. ZZ gives
        // a numeric offset, so a clock nine hours ahead of UTC ends in +0900.
        localTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US).format(new Date());
    }

    /***********************************************************************************************
     * Convert the collected regional data into JSON string.
     * @param stringer JSON stringer.
     * @throws JSONException On JSON Exception.
     */
    public final void writeJson(JSONStringer stringer) throws JSONException {
        // Refreshing here makes the written values match the moment of serialization, and the
        // public fields keep those values afterwards.
        updateRegional();
        stringer.object();
        stringer.key("country").value(country);
        stringer.key("locale").value(locale);
        stringer.key("localTime").value(localTime);
        stringer.endObject();
    }
}
