package com.calleto.android;

import android.content.Context;

/**
 * One shared PrefsHelper over the default preferences ("system_sp"), created on first use.
 */
public class SpCache {

    private static PrefsHelper systemPrefs;

    public static synchronized PrefsHelper getSystemPrefs(Context context) {
        if (systemPrefs == null) {
            systemPrefs = new PrefsHelper(context.getApplicationContext(), "system_sp");
        }
        return systemPrefs;
    }
}
