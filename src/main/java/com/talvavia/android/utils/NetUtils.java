/*
 * Reports device connectivity and builds a descriptive user-agent string. getNetWorkStatus
 * classifies the active network as Wi-Fi, mobile WAP, mobile net or unavailable and returns an
 * enum ordinal; isWifi compares against that ordinal, and getUserAgent combines it with the radio
 * type from getNetworkType, build fields and app version. Each method reads system services afresh
 * on every call, so no state is kept between calls.
 */
package com.talvavia.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class NetUtils {
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a network is active and connected; a null context gives false
        // rather than an exception.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }


    /**
     * 返回网络状态
     *
     * @return NETWORK_UNAVAILABLE 未连接到任何网络 NETWORK_TYPE_WAP wap连接 NETWORK_TYPE_NET
     * net连接 NETWORK_TYPE_WIFI wifi连接
     */
    public static int getNetWorkStatus(Context context) {
        if (context == null) {
            // A null context returns -1, which matches no ordinal; every other path returns an
            // ordinal (0 unavailable, 1 WAP, 2 net, 3 Wi-Fi), so callers must compare with
            // ordinal(), not the code printed by toString.
            return -1;
        }
        ConnectivityManager lConnectivity = null;
        lConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (lConnectivity != null) {
            NetworkInfo lNetworkInfo = lConnectivity.getActiveNetworkInfo();
            if (lNetworkInfo != null) {
                // Type names are lowercased with Locale.ROOT so the comparison does not depend on
                // the device language.
                if (lNetworkInfo.getTypeName().toLowerCase(Locale.ROOT).equals("wifi")) {
                    if (lNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return NetworkType.NETWORK_TYPE_WIFI.ordinal();
                    } else {
                        return NetworkType.NETWORK_UNAVAILABLE.ordinal();
                    }
                } else if (lNetworkInfo.getTypeName().toLowerCase(Locale.ROOT).equals("mobile")) {
                    if (lNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // On mobile connections the extra info is usually the access point name;
                        // one containing wap is reported as WAP, anything else as plain net.
                        if (lNetworkInfo.getExtraInfo() != null
                                && lNetworkInfo.getExtraInfo().contains("wap")) {
                            return NetworkType.NETWORK_TYPE_WAP.ordinal();
                        } else {
                            return NetworkType.NETWORK_TYPE_NET.ordinal();
                        }
                    }
                }
            }
        }
        // Reached for mobile networks that are not connected and for any other type name, such as
        // ethernet.
        return NetworkType.NETWORK_UNAVAILABLE.ordinal();
    }

    public enum NetworkType {
        NETWORK_UNAVAILABLE(-1), NETWORK_TYPE_WAP(0), NETWORK_TYPE_NET(1), NETWORK_TYPE_WIFI(2);
        private int code;

        NetworkType(int nCode) {
            code = nCode;
        }

        /**
         * Prints the code, so NETWORK_TYPE_WIFI prints 2 while its ordinal is 3.
         */
        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }

    public static String getUserAgent(Context context) {
        // The whole string is built in one expression, so any exception leaves ua empty; with a
        // null context, isWifi and getNetworkType return normally but getPackageName throws, and
        // the method returns an empty string.
        String ua = "";

        try {
            // Wi-Fi is written as WI-FI; otherwise the radio type name from getNetworkType is
            // used, which may be empty.
            ua = "Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + " (" + Build.MODEL + "; " + Build.DISPLAY + "; " + (CommonUtils.isDeviceRooted() ? "root" : "unroot") + "; " + (isWifi(context) ? "WI-FI" : getNetworkType(context)) + "; " + Locale.getDefault().toString() + ") " + context.getPackageName() + "(production)/" + CommonUtils.getVersionName(context) + "-" + CommonUtils.getVersionCode(context);
            return ua;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ua;

    }

    public static boolean isWifi(Context context) {
        int status = NetUtils.getNetWorkStatus(context);
        return status == NetUtils.NetworkType.NETWORK_TYPE_WIFI.ordinal();
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        String type = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Known codes map to names; any value without a case leaves type as an empty string.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                type = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                type = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                type = "EVDO revision 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                type = "EVDO revision A";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                type = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                type = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                type = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                type = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                type = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                type = "1xRTT";
                break;
            case 11:
                type = "iDen";
                break;
            case 12:
                type = "EVDO revision B";
                break;
            case 13:
                type = "LTE";
                break;
            case 14:
                type = "eHRPD";
                break;
            case 15:
                type = "HSPA+";
                break;
            case 0:
                type = "unknown";
                break;
        }
        return type;
    }
}
