/*
 * Helpers that convert pixels through ScreenUtils and check the current Wi-Fi network's encryption
 * against the scan list.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calleto.android.ScreenUtils;

public class DeviceUtils {

    /**
     * ScreenUtils does the conversion and the context is not read.
     */
    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dpToPx(dp);
    }

    // True when the connected Wi-Fi network uses encryption (WEP, WPA, WPA2/3, EAP), as its scan result tells.
    public static boolean isWifiSecure(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // With no BSSID to match, the network counts as not secure.
        if (info == null || info.getBSSID() == null) {
            return false;
        }
        // The network is looked up in the last scan by BSSID, and the first match decides.
        for (ScanResult result : wifiManager.getScanResults()) {
            if (info.getBSSID().equals(result.BSSID)) {
                String capabilities = result.capabilities;
                return capabilities.contains("WEP") || capabilities.contains("WPA")
                        || capabilities.contains("EAP") || capabilities.contains("SAE");
            }
        }
        // If the connected network is not in the scan results, it counts as not secure.
        return false;
    }
}
