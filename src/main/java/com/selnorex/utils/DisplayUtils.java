package com.selnorex.utils;

import android.content.Context;

import com.calleto.android.ScreenUtils;

public class DisplayUtils {

    /**
     * Rounded to the nearest pixel with the system density, as ScreenUtils.dpToPx does.
     */
    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    /**
     * Follows the user's font scale, unlike dpToPx.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Width of the usable display area in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the usable display area in pixels, without the navigation bar.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full physical height in pixels, navigation bar included.
     */
    public static int getRealScreenHeight(Context context) {
        return ScreenUtils.getRealSize(context).y;
    }
}
