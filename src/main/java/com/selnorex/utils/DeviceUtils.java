/*
 * Checks whether Build.BRAND equals one fixed brand string, case-sensitively.
 */
package com.selnorex.utils;

import android.os.Build;

public class DeviceUtils {

    public static boolean isMeizu() {
        return "Meizu".equals(Build.BRAND);
    }
}
