/*
 * Builds a JSON snapshot of the device's network and location. toJson first calls
 * readNetworkState, which classifies the active connection into a PermissionUtil.ConnectionType,
 * stores the raw telephony network type and refreshes the operator fields. toJson then asks
 * getLocation for the newest last-known fix. The public fields carry state between these steps and
 * stay readable after toJson returns. Keys are left out when their value is NONE, null or absent.
 */
package com.cyratro.sdk.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cyratro.sdk.util.PermissionUtil;
import com.cyratro.sdk.util.StateStore;
import com.cyratro.sdk.util.UserAgentUtil;

import org.json.JSONException;
import org.json.JSONStringer;

public final class ConnectionInfo {
    private final Context context;
    public final StateStore stateStore;

    public ConnectionInfo(Context context) {
        this.context = context;
        stateStore = new StateStore();
    }

    /**
     * Starts as NONE and is reassigned by readNetworkState on each toJson call.
     */
    public int connectionType = PermissionUtil.ConnectionType.NONE;
    public int networkType = 0;
    private int getNetworkType(Context context) {
        return UserAgentUtil.getTelephonyNetworkType(context);
    }


    /**
     * Decides in this order: without ACCESS_NETWORK_STATE the result is UNDETERMINED, with no
     * active network it is NONE, Wi-Fi gives WIFI, mobile is graded by generation, and any other
     * transport is UNDETERMINED.
     */
    private void readNetworkState() {
        Context context = this.context;
        int netType;
        if (PermissionUtil.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager loConn = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = loConn.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = PermissionUtil.ConnectionType.WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // GPRS-class codes map to 2G, UMTS, EVDO and HSPA-class codes to 3G, and
                        // LTE to 4G; any code not listed falls to UNDETERMINED.
                        int netGeneration = getNetworkType(context);
                        switch (netGeneration) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netType = PermissionUtil.ConnectionType.CELLULAR_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                netType = PermissionUtil.ConnectionType.CELLULAR_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netType = PermissionUtil.ConnectionType.CELLULAR_4G;
                                break;
                            default:
                                netType = PermissionUtil.ConnectionType.UNDETERMINED;
                        }
                    } else {
                        netType = PermissionUtil.ConnectionType.NONE;
                    }
                } else {
                    netType = PermissionUtil.ConnectionType.UNDETERMINED;
                }
            } else {
                netType = PermissionUtil.ConnectionType.NONE;
            }
        } else {
            netType = PermissionUtil.ConnectionType.UNDETERMINED;
        }
        connectionType = netType;
        // Recorded regardless of permission or connection type, so networkType is written even
        // when connectionType is NONE.
        networkType  = getNetworkType(context);

        // Any failure here, such as a missing telephony service or an operator string shorter than
        // three characters, is swallowed and leaves the operator fields unchanged.
        try {
            TelephonyManager tm = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = tm.getNetworkType();
            // Operator codes are read only when the network type is known and is not CDMA.
            if (networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN && networkType != TelephonyManager.NETWORK_TYPE_CDMA) {
                String operatorNumeric = tm.getNetworkOperator();
                if (operatorNumeric != null && operatorNumeric.length() > 0) {
                    // Splits the numeric operator into a 3-character MCC and the remaining MNC;
                    // for example, "12345" gives "123" and "45".
                    this.countryCode = operatorNumeric.substring(0, 3);
                    this.networkCode = operatorNumeric.substring(3);
                }
                this.operatorName = tm.getSimOperatorName();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * These fields are not cleared between calls, so a skipped refresh keeps the previous values.
     */
    public String countryCode = null;
    public String networkCode = null;
    public String operatorName = null;
    /**
     * With fine permission, the GPS and network last-known fixes are compared and the newer one is
     * used. With coarse permission only, just the network fix is used. With neither permission, or
     * no LocationManager, the result is null.
     */
    private Location getLocation(final Context context) {
        Location location = null;
        boolean gps = PermissionUtil.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        boolean network = PermissionUtil.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (gps || network) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                if (gps) {
                    Location gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    Location net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    // If there are both values use the latest one.
                    if (gps_loc != null && (net_loc == null || gps_loc.getTime() > net_loc.getTime())) {
                        location = gps_loc;
                    } else {
                        location = net_loc;
                    }
                } else if (network) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        }
        return location;
    }

    /**
     * Refreshes network state before anything is written, so the fields below reflect this call.
     */
    public final String toJson() throws JSONException {
        readNetworkState();
        JSONStringer writer = new JSONStringer();
        writer.object();
        Context context = this.context;
        Location location = getLocation(context);

        // Location is written as a nested object, and accuracy is included only when the fix
        // reports one.
        if (location != null) {
            writer.key("location");
            writer.object();
            writer.key("lat").value(location.getLatitude());
            writer.key("lon").value(location.getLongitude());
            if (location.hasAccuracy()) {
                writer.key("accuracy").value(location.getAccuracy());
            }
            writer.endObject();
        }
        if (connectionType != PermissionUtil.ConnectionType.NONE) {
            // UNDETERMINED and any unmapped value fall through the chain to null.
            writer.key("internetAccessType").value(connectionType == PermissionUtil.ConnectionType.WIFI ? "WIFI" : (
                    connectionType == PermissionUtil.ConnectionType.CELLULAR_2G ? "CELLULAR_2G" : (
                            connectionType == PermissionUtil.ConnectionType.CELLULAR_3G ? "CELLULAR_3G" : (
                                    connectionType == PermissionUtil.ConnectionType.CELLULAR_4G ? "CELLULAR_4G" : null ))));
        }

        writer.key("networkType").value(networkType);
        if (countryCode != null) {
            writer.key("mcc").value(countryCode);
        }
        if (networkCode != null) {
            writer.key("mnc").value(networkCode);
        }
        if (operatorName != null) {
            writer.key("operatorName").value(operatorName);
        }
        writer.endObject();
        return writer.toString();
    }
}
