/*
 * Every output method checks isEnabled before it formats or writes anything. The many method names
 * are aliases that forward to one writer per level: log for DEBUG, verbose for VERBOSE, i for
 * INFO, logWarning or the throwable form of warn for WARN, and logError or e for ERROR. isDebug,
 * isDebuggable and isLoggable return that same check.
 */
package com.calleto.android;

import android.util.Log;

/**
 * Debug-gated wrapper around android.util.Log. Output is on only while the tag "DebugLog" is
 * loggable at DEBUG (for example after "adb shell setprop log.tag.DebugLog DEBUG"). The message
 * parts of one call are joined without separators.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    /**
     * This asks Log on every call rather than caching a result, so each output method checks the
     * tag again.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    public static boolean isDebuggable() {
        return isEnabled();
    }

    public static boolean isLoggable() {
        return isEnabled();
    }

    /**
     * The parts are passed to join only after the check, so the message string is built only when
     * output is on; any concatenation a caller does before calling still runs.
     */
    public static void log(String tag, Object... msg) {
        if (isEnabled()) {
            Log.d(tag, join(msg));
        }
    }

    public static void d(String tag, Object... msg) {
        log(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        log(tag, msg);
    }

    public static void print(String tag, Object... msg) {
        log(tag, msg);
    }

    public static void logKeyValue(String tag, Object... msg) {
        log(tag, msg);
    }

    public static void logTrace(String tag, Object... msg) {
        log(tag, msg);
    }

    public static void logEvent(String tag, Object... msg) {
        log(tag, msg);
    }

    public static void verbose(String tag, Object... msg) {
        if (isEnabled()) {
            Log.v(tag, join(msg));
        }
    }

    public static void i(String tag, Object... msg) {
        if (isEnabled()) {
            Log.i(tag, join(msg));
        }
    }

    public static void info(String tag, Object... msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, Object... msg) {
        i(tag, msg);
    }

    public static void logWarning(String tag, Object... msg) {
        if (isEnabled()) {
            Log.w(tag, join(msg));
        }
    }

    /**
     * The single String becomes a one-element array for logWarning, so it is written unchanged at
     * WARN.
     */
    public static void warn(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (isEnabled()) {
            Log.w(tag, msg, tr);
        }
    }

    public static void logError(String tag, Object... msg) {
        if (isEnabled()) {
            Log.e(tag, join(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isEnabled()) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Logs under this class's own tag.
     */
    public static void error(String msg, Throwable tr) {
        e(TAG, msg, tr);
    }

    /**
     * Each part goes through StringBuilder.append(Object), so a null part prints as "null" and an
     * empty argument list gives an empty message; for example ("a", 1, null) gives "a1null".
     */
    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object part : msg) {
            sb.append(part);
        }
        return sb.toString();
    }
}
