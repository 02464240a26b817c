/*
 * Gates Log.d and Log.e on one static numeric threshold shared by all callers. A higher level lets
 * more through: d needs at least 1 and e needs at least 4.
 */
package com.selnorex.utils;

import android.util.Log;

import com.calleto.android.DebugLog;

public class LogUtils {

    /**
     * Starts at Log.WARN (5) when debuggable, which passes both d and e, and otherwise at 0, which
     * blocks both.
     */
    private static int logLevel = DebugLog.isDebuggable() ? Log.WARN : 0;

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int logLevel) {
        LogUtils.logLevel = logLevel;
    }

    public static void d(String tag, String msg) {
        if (getLogLevel() >= 1) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (getLogLevel() >= 4) {
            Log.e(tag, msg);
        }
    }
}
