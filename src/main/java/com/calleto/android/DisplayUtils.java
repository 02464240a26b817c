package com.calleto.android;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    /**
     * Height in pixels of the system dimension status_bar_height, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
