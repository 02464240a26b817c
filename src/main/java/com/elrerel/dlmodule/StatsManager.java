package com.elrerel.dlmodule;

import android.util.Log;

/**
 * Stand-in for the download failure analytics: the failure is only logged (in debug).
 */
class StatsManager {

    static void reportFailure(String url, int versionCode) {
        if (DLDownLoadManager.DEBUG) {
            Log.d("DLDownLoad", "download failed: " + url + " versionCode:" + versionCode);
        }
    }
}
