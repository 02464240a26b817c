/*
 * Answers connectivity questions from the active network reported by ConnectivityManager. Every
 * query returns its negative value (false or 0) when the context is null or the
 * ACCESS_NETWORK_STATE check in PermissionUtils fails. getNetworkType maps the active network's
 * type and mobile subtype to a small integer code, and getNetworkTypeName turns that code into a
 * label. The methods share no state and may be called in any order.
 */
package com.calleto.android;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络相关接口<br>
 *
 */
public class NetworkUtils {

    /**
     * 判断网络能否连接
     * 
     * @Param context 上下文对象
     * @return true 网络可用，false 网络不可用
     * @brief 判断网络能否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // 需要系统权限android.permission.ACCESS_NETWORK_STATE
        if (context == null
                || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }

        // Stays false unless an active network reports isConnected; a NoSuchFieldError thrown
        // while querying is printed and also leaves it false.
        boolean result = false;
        try {
            ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect != null) {
                NetworkInfo a = connect.getActiveNetworkInfo();
                // 判断网络的可用性
                if (a != null && a.isConnected()) {
                    result = true;
                }
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 判断网络能否连接
     * 
     * @Param context 上下文对象
     * @return true 网络可用，false 网络不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // 需要系统权限android.permission.ACCESS_NETWORK_STATE
        if (context == null
                || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }

        ConnectivityManager connect = null;
        if (context != null) {
            connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect != null) {
                NetworkInfo a = connect.getActiveNetworkInfo();
                // 判断网络的可用性
                return a != null && a.isAvailable();
            }
        }

        return false;
    }

    /**
     * Wi-Fi网络是否可用
     * 
     * @Param context 上下文对象
     * @return true 可用，false 不可用
     * @brief Wi-Fi网络是否可用
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null
                || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }

        ConnectivityManager connec = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = null;
        if (connec != null) {
            mWiFiNetworkInfo = connec.getActiveNetworkInfo();
        }
        // True only when the active network is connected and its type is TYPE_WIFI; a connected
        // mobile network gives false.
        return (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected()
                && mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 获取当前网络的连接类型
     * 
     * @Param context 上下文对象
     * @return 网络类型： 0-未连接网络；1- Wi-Fi网络；2- 2G移动网络；3- 3G移动网络；4- 4G移动网络；5- 其他网络
     */
    public static int getNetworkType(Context context) {
        if (context == null
                || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return 0;
        }

        // Stays 0 when there is no active network or when its type matches no case below, such as
        // a VPN type, which falls into the empty default.
        int netType = 0; // 网络类型
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (null != networkInfo) {
            // Wi-Fi gives 1. The mobile side types, WiMAX, Bluetooth, dummy and Ethernet all give
            // 5. Plain mobile is resolved by its radio subtype.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI: // wifi网络
                    netType = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_BLUETOOTH: // 蓝牙网络
                case ConnectivityManager.TYPE_DUMMY: // 虚拟网络
                case ConnectivityManager.TYPE_ETHERNET: // 有线网络
                    netType = 5;
                    break;
                case ConnectivityManager.TYPE_MOBILE: // 移动网络
                    // A mobile subtype that is not listed is reported as 5 (other).
                    switch (networkInfo.getSubtype()) {
                        // The 2G-class radios GPRS, EDGE, CDMA and 1xRTT map to 2.
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            netType = 2;
                            break;
                        // UMTS, the EVDO revisions, the HSPA variants, eHRPD and iDEN all map to
                        // 3.
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = 3;
                            break;
                        // Only LTE maps to 4; any newer subtype falls to the default of 5.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = 4;
                            break;
                        default:
                            netType = 5;
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return netType;
    }

    /**
     * 获取当前网络连接类型名称
     * 
     * @Param context 上下文对象
     * @return 网络类型： unknown 连接失败；wifi, 2g, 3g, 4g, other
     */
    public static String getNetworkTypeName(Context context) {
        // Stays "unknown" for code 0 and for any code outside 1 to 5.
        String netTypeName = "unknown";

        // For example, connected Wi-Fi gives code 1 and becomes "wifi", and an LTE mobile network
        // gives 4 and becomes "4g".
        int netType = NetworkUtils.getNetworkType(context);
        if (netType == 0) {
            netTypeName = "unknown";
        } else if (netType == 1) {
            netTypeName = "wifi";
        } else if (netType == 2) {
            netTypeName = "2g";
        } else if (netType == 3) {
            netTypeName = "3g";
        } else if (netType == 4) {
            netTypeName = "4g";
        } else if (netType == 5) {
            netTypeName = "other";
        }

        return netTypeName;
    }

}
