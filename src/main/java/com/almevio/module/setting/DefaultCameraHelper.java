/*
 * Checks and sets whether this app handles the secure still-image camera intent by default,
 * reaching hidden IPackageManager methods through AppGlobals by reflection. isDefaultCamera needs
 * both the recorded last-chosen package and ordinary intent resolution to point at this app.
 * setDefaultCamera writes a last-chosen record naming CameraActivity when the app is not yet the
 * default, then always starts DefaultSetCameraActivity. Each method swallows reflection failures.
 */
package com.almevio.module.setting;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.almevio.module.camera.controller.CameraActivity;

import java.lang.reflect.Method;

public class DefaultCameraHelper {

    @SuppressLint("WrongConstant")
    private static String getLastChosenPackage(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        intent.setComponent(null);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            Class<?> activityThreadCls = Class.forName("android.app.AppGlobals");
            Method getPmMethod = activityThreadCls.getMethod("getPackageManager");
            // getPackageManager is static, so the class object passed as receiver is ignored.
            Object pm = getPmMethod.invoke(activityThreadCls);

            Class<?> pmCls = Class.forName("android.content.pm.IPackageManager");
            Method getLastChosenActivityMethod = pmCls.getMethod("getLastChosenActivity", Intent.class, String.class, int.class);
            ResolveInfo info = (ResolveInfo) getLastChosenActivityMethod.invoke(pm, intent, intent.resolveTypeIfNeeded(resolver), PackageManager.MATCH_DEFAULT_ONLY);
            return info.activityInfo.packageName;
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    public static boolean isDefaultCamera(Context context) {

        // The reflective lookup runs first; isResolvedToSelf is only consulted when that lookup
        // already names this package.
        return TextUtils.equals(context.getPackageName(), getLastChosenPackage(context)) && isResolvedToSelf(context);
    }

    @SuppressLint("WrongConstant")
    public static void setDefaultCamera(Context context) {
        // When the app is already the default, the record is not rewritten, but the helper
        // activity below is still started.
        if (!isDefaultCamera(context)) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
            try {
                String type = intent.resolveTypeIfNeeded(context.getContentResolver());
                IntentFilter filter = new IntentFilter();
                filter.addAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);

                Class<?> activityThreadCls = Class.forName("android.app.AppGlobals");
                Method getPmMethod = activityThreadCls.getMethod("getPackageManager");
                Object pm = getPmMethod.invoke(activityThreadCls);

                Class<?> pmCls = Class.forName("android.content.pm.IPackageManager");
                Method setLastChosenActivityMethod = pmCls.getMethod("setLastChosenActivity", Intent.class, String.class, int.class, IntentFilter.class, int.class, ComponentName.class);
                // Records CameraActivity as the last chosen handler for this action and resolved
                // type; the filter carries only the action.
                setLastChosenActivityMethod.invoke(pm, intent, type, PackageManager.MATCH_DEFAULT_ONLY,
                        filter, 1081344, new ComponentName(context, CameraActivity.class));
            } catch (Exception e) {
                new StringBuilder("error message: ").append(e.getMessage());
            }
        }
        Intent intent = new Intent(context, DefaultSetCameraActivity.class);
        // NEW_TASK lets this activity be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isResolvedToSelf(Context context) {
        try {
            // False when nothing resolves, when resolution lands on any other package, or when the
            // lookup throws.
            ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE), PackageManager.MATCH_DEFAULT_ONLY);
            return info != null && TextUtils.equals(context.getPackageName(), info.activityInfo.packageName);
        } catch (Exception e) {
            return false;
        }
    }
}
