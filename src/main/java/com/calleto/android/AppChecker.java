package com.calleto.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks of a served ad's targets against this device and this app.
 */
public class AppChecker {

    /**
     * Whether the package is installed on the device.
     */
    public static boolean isValidPackage(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName);
    }

    /**
     * Whether the package is not this app.
     */
    public static boolean isPackageMismatch(Context context, String packageName) {
        return !packageName.equals(context.getPackageName());
    }

    /**
     * Whether this app declares no activity of that class name.
     */
    public static boolean isActivityMismatch(Context context, String activityName) {
        try {
            context.getPackageManager().getActivityInfo(
                    new ComponentName(context.getPackageName(), activityName), 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
