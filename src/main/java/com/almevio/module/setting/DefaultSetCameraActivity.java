/*
 * Short-lived trampoline started by setDefaultCamera. It temporarily enables
 * DefaultCameraActivity, fires the secure still-image camera intent with two extras, and puts the
 * component back to its manifest state right after the launch call. It finishes itself on stop or
 * on a result, and reports to analytics only when the app has become the default camera.
 */
package com.almevio.module.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import unnamed.AnalyticsTracker;

/**
 * Set user default camera requires camera component to be available. So enable DefaultCameraActivity,
 * put in invoke and restore its default state again.
 */
public class DefaultSetCameraActivity extends Activity {

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager packageManager = getPackageManager();
        ComponentName componentName = new ComponentName(this, DefaultCameraActivity.class);
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        intent.putExtra("intent_extra_choose_default_camera", true);
        intent.putExtra("intent_extra_camera_activity_from_internal", true);

        try {
            // A SecurityException finishes the activity at once; other launch failures are not
            // caught here.
            startActivityForResult(intent, 0);
        } catch (SecurityException e) {
            finish();
        } finally {
            // Runs as soon as the launch call returns or throws, not when the launched screen
            // closes.
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Being covered by the launched screen stops this activity, so it may finish before any
        // result arrives.
        finishIfDefaultSet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finishIfDefaultSet();
    }

    private void finishIfDefaultSet() {
        if (DefaultCameraHelper.isDefaultCamera(this)) {
            // if default set it successfully return from camera to here, report
            AnalyticsTracker.reportDefaultSetting(true);
        }
        // Finishes whether or not the default was set; only the report depends on it.
        finish();
    }
}
