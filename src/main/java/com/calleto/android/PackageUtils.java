package com.calleto.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * Resource types by the type code of getResourceId, in alphabetical order: 11 is "layout".
     */
    private static final String[] RES_TYPES = {
            "anim", "animator", "array", "attr", "bool", "color", "dimen", "drawable", "id",
            "integer", "interpolator", "layout", "menu", "mipmap", "plurals", "raw", "string",
            "style", "xml"
    };

    /**
     * Id of the app resource with this name and type code, or 0 when there is none.
     */
    public static int getResourceId(Context context, String name, int type) {
        return context.getResources().getIdentifier(name, RES_TYPES[type], context.getPackageName());
    }

    /**
     * Returns null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * versionCode of the installed package, or 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null ? info.versionCode : 0;
    }
}
