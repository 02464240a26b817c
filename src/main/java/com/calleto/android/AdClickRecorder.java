package com.calleto.android;

import android.content.Context;

/**
 * Keeps the clicked state of each ad click tag in the preferences file "ad_click_record".
 */
public class AdClickRecorder {

    public static void record(Context context, String tag, boolean clicked) {
        context.getSharedPreferences("ad_click_record", Context.MODE_PRIVATE)
                .edit().putBoolean(tag, clicked).apply();
    }
}
