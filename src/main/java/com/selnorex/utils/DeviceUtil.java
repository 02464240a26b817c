package com.selnorex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.ActivityManagerCompat;

import com.app.OneApplication;

public class DeviceUtil {

    /**
     * Whether the system counts this device as low-RAM (never before KitKat).
     */
    public static boolean isLowEnd() {
        ActivityManager am = (ActivityManager) OneApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && ActivityManagerCompat.isLowRamDevice(am);
    }

    /**
     * Whether the screen size class is large or bigger.
     */
    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
