package com.calleto.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Advertising id, device id and the do-not-sell choice, kept in the preferences file
 * "consent_store". granted says whether ads may load: it is false after the user chose
 * do-not-sell, and is read back from the file on the first call that passes a context.
 */
public class ConsentStore {

    private static final String PREFS_NAME = "consent_store";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DO_NOT_SELL = "do_not_sell";

    public static boolean granted = true;
    private static boolean loaded;

    public static String getAdvertisingId(Context context) {
        return prefs(context).getString(KEY_ADVERTISING_ID, null);
    }

    public static void setAdvertisingId(Context context, String id) {
        prefs(context).edit().putString(KEY_ADVERTISING_ID, id).apply();
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, null);
    }

    public static void setDeviceId(Context context, String id) {
        prefs(context).edit().putString(KEY_DEVICE_ID, id).apply();
    }

    /**
     * The advertising id, or the device id while there is none.
     */
    public static String getIdentifier(Context context) {
        String id = getAdvertisingId(context);
        return TextUtils.isEmpty(id) ? getDeviceId(context) : id;
    }

    public static void save(Context context, boolean doNotSell) {
        prefs(context).edit().putBoolean(KEY_DO_NOT_SELL, doNotSell).apply();
        granted = !doNotSell;
    }

    private static synchronized SharedPreferences prefs(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!loaded) {
            granted = !sp.getBoolean(KEY_DO_NOT_SELL, false);
            loaded = true;
        }
        return sp;
    }
}
