/*
 * Helpers that test whether packages are installed on the device, keep a once-per-day marker in
 * preferences, check clock drift and send analytics events. Package lists arrive as one string
 * split on packageSeparator, and each item goes through isPackageInstalled, so the two list checks
 * differ only in how they treat an empty list. recordDailyEvent writes the day of the year that
 * isDailyLimitReached later reads, so both must be given the same PrefsHelper key.
 * reportEventBasic funnels into reportEventFull, which copies only non-empty texts onto the event.
 */
package com.evronia.tikit.message;

import android.content.Context;
import android.text.TextUtils;

import com.evronia.tikit.StringLookup;
import com.calleto.android.DebugLog;
import com.calleto.android.PrefsHelper;

import java.util.Calendar;

import unnamed.AnalyticsEvent;
import unnamed.NetworkClock;
import unnamed.StatController;

public class AppInstallChecker {
    private static final String logTag = StringLookup.lookup("");
    private static final String secondaryTag = StringLookup.lookup("");
    private static final String packageSeparator = StringLookup.lookup("");
    public static final String eventKeyOne = StringLookup.lookup("");
    public static final String eventKeyTwo = StringLookup.lookup("");
    public static final String eventKeyThree = StringLookup.lookup("");
    public static final String eventKeyFour = StringLookup.lookup("");
    public static final String eventKeyFive = StringLookup.lookup("");
    public static final String eventKeySix = StringLookup.lookup("");
    public static final String eventKeySeven = StringLookup.lookup("");
    public static final String eventKeyEight = StringLookup.lookup("");
    public static final String eventKeyNine = StringLookup.lookup("");
    public static final String eventKeyTen = StringLookup.lookup("");
    public static final String eventKeyEleven = StringLookup.lookup("");
    public static final String eventKeyTwelve = StringLookup.lookup("");

    /**
     * Both the package info and the application info lookups must succeed; any exception from
     * either, such as for a package that is not present, leaves the result false, as does a null
     * context or name.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean z = false;
        if (!(context == null || packageName == null)) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 256);
                context.getPackageManager().getApplicationInfo(packageName, 8192);
                z = true;
            } catch (Exception e) {
            }
        }
        return z;
    }

    // An empty or unsplittable list counts as satisfied.
    public static boolean isAnyPackageInstalled(Context context, String pkgs) {
        // TextUtils.isEmpty treats null like empty, so a null list is also satisfied here, whereas
        // hasInstalledApp gives false for the same input.
        if (TextUtils.isEmpty(pkgs)) {
            return true;
        }
        // String.split treats the separator as a regular expression and drops trailing empty
        // items; a list made only of separators yields an empty array and so falls through to
        // true.
        String[] items = pkgs.split(packageSeparator);
        if (items != null && items.length != 0) {
            for (String item : items) {
                if (isPackageInstalled(context, item)) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log(logTag, StringLookup.lookup("") + item);
                    }
                    return true;
                }
            }
            // The first installed item ends the scan; false means every item was checked and none
            // is present.
            return false;
        }
        return true;
    }

    // Stores the current day of the year under the given key.
    public static void recordDailyEvent(PrefsHelper prefs, String key) {
        // Each call overwrites the earlier value, which isDailyLimitReached later compares against
        // today.
        prefs.setInt(key, Calendar.getInstance().get(6));
    }

    public static void reportEventBasic(String eventName, String txt1, String txt2, String txt3, String txt4) {
        // Passes empty strings for the fifth and sixth texts, so eventKeyFive and eventKeySix are
        // never set through this path.
        reportEventFull(eventName, txt1, txt2, txt3, txt4, "", "");
    }

    public static void reportEventFull(String eventName, String txt1, String txt2, String txt3, String txt4, String txt5, String txt6) {
        // Each text is attached under its own fixed key only when it is non-null and non-empty, so
        // an absent value leaves its key off the event rather than storing an empty string.
        AnalyticsEvent event = StatController.getInstance().createExceptionEvent(eventName);
        if (!TextUtils.isEmpty(txt1)) {
            event.setString(eventKeyOne, txt1);
        }
        if (!TextUtils.isEmpty(txt2)) {
            event.setString(eventKeyTwo, txt2);
        }
        if (!TextUtils.isEmpty(txt3)) {
            event.setString(eventKeyThree, txt3);
        }
        if (!TextUtils.isEmpty(txt4)) {
            event.setString(eventKeyFour, txt4);
        }
        if (!TextUtils.isEmpty(txt5)) {
            event.setString(eventKeyFive, txt5);
        }
        if (!TextUtils.isEmpty(txt6)) {
            event.setString(eventKeySix, txt6);
        }
        event.isSampled();
    }

    public static boolean isTimeoutExceeded(long timeoutMillis) {
        // A zero or negative timeout always counts as exceeded.
        if (timeoutMillis <= 0) {
            return true;
        }
        // The absolute difference makes drift in either direction count; for example a system
        // clock 5000 ms ahead of or behind the NetworkClock value exceeds a 3000 ms timeout.
        return Math.abs(System.currentTimeMillis() - NetworkClock.getInstance().getLocalTime()) > timeoutMillis;
    }

    public static boolean hasInstalledApp(Context context, String pkgs) {
        // Same scan as isAnyPackageInstalled, but with nothing to check the answer is false.
        if (!TextUtils.isEmpty(pkgs)) {
            for (String item : pkgs.split(packageSeparator)) {
                if (isPackageInstalled(context, item)) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log(logTag, StringLookup.lookup("") + item);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // Compares today's day of the year with the stored one.
    public static boolean isDailyLimitReached(PrefsHelper prefs, String key, int i) {
        int dayOfYear = Calendar.getInstance().get(6);
        // -1 marks a key that was never recorded. For example, with today as day 40 and i = 7: no
        // record gives |40 - (-1)| = 41 > 7, so true; a record of 38 gives 2, so false; a record
        // of 40 gives true.
        int savedDay = prefs.getInt(key, -1);
        if (dayOfYear == savedDay) {
            return true;
        }
        // Across a year boundary the difference is large: recorded day 364 and today day 2 give
        // 362, which exceeds any small i.
        if (Math.abs(dayOfYear - savedDay) > i) {
            return true;
        }
        return false;
    }
}
