/*
 * Runs the camera preview screen. onCreate measures the screen ratio, picks a usable camera index
 * and wires up a CameraView that calls back into this activity. Once permissions are granted,
 * onStart and onStop open and close the camera, and onResume and onPause show and reset the
 * preview. An accelerometer listener registered in onResume turns strong movement into a focus
 * refresh on the view, and an orientation listener forwards rotation to it. When launched with a
 * secure-camera action, the activity shows over the lock screen and finishes when the screen turns
 * off.
 */
package com.almevio.module.camera.controller;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.almevio.camera.R;
import com.almevio.module.camera.view.CameraView;
import com.almevio.module.setting.AppSettingActivity;
import com.quaberio.base.OnePermissionActivity;
import com.selnorex.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraHelper;
import unnamed.CameraSettings;
import unnamed.Translations;

/**
 * Camera work here is gated on permissionsGranted, which is set only from the permission result in
 * onPermissionStateChanged. Until permissions are granted, the lifecycle callbacks leave the
 * camera alone.
 */
public class CameraActivity extends OnePermissionActivity implements SensorEventListener, CameraView.CameraHost {

    /**
     * Stays true until the end of the first onResume. onPermissionStateChanged restarts the camera
     * only after that; a grant before the first resume leaves opening to the lifecycle callbacks
     * that check permissionsGranted.
     */
    private boolean firstResume2 = true;
    private boolean permissionsGranted;
    private CameraView cameraView;
    private SensorManager sensorManager;
    private OrientationEventListener orientationListener;

    /**
     * Set only by setupSecureCapture. onDestroy unregisters screenOffReceiver only when this is
     * true, which is the one case where the receiver was registered.
     */
    private boolean secureCapture;
    /**
     * Registered only in secure mode; it ends the activity on each screen-off broadcast.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_preview);
        // Multiplying by 1.0f forces float division, so a 1080 by 1920 screen gives 0.5625 instead
        // of the integer 0.
        float screenRatio = DisplayUtils.getScreenWidth(this) * 1.0f
                            / DisplayUtils.getScreenHeight(this);
        CameraSettings.setScreenRatio(screenRatio);

        // If the stored camera index is not usable, the first index from 0 upward that hasCamera
        // accepts is stored instead. If no index is accepted, the old index is written back
        // unchanged.
        int lastFacing = CameraSettings.getCameraId();
        if (!CameraHelper.hasCamera(lastFacing)) {
            int facingNow = lastFacing;
            int count = CameraHelper.getNumberOfCameras();
            for (int index = 0; index < count; ++index) {
                if (CameraHelper.hasCamera(index)) {
                    facingNow = index;
                    break;
                }
            }
            CameraSettings.setCameraId(facingNow);
        }

        cameraView = (CameraView) findViewById(R.id.camera_view);
        cameraView.setICameraViewDataProcess(this);

        setupSecureCapture();

        // Created here but enabled only in onResume after permission is granted, and disabled in
        // every onPause.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                cameraView.onOrientationChanged(orientation);
            }
        };
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Handles launches in secure mode, via {@link MediaStore#INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE}
     * or {@link MediaStore#ACTION_IMAGE_CAPTURE_SECURE}.
     *
     * In secure mode the activity is shown over the lock screen and finishes when the screen turns off.
     */
    private void setupSecureCapture() {
        // Without an intent, the secure flag in CameraSettings is not written and keeps its
        // earlier value.
        if (null == getIntent()) {
            return;
        }

        final String action = getIntent().getAction();
        // Both secure actions enable secure mode. Any other action, including null, writes false,
        // so a previous secure launch does not carry over.
        if (MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)) {
            secureCapture = true;
            CameraSettings.setSecureCapture(true);
        } else {
            CameraSettings.setSecureCapture(false);
        }

        if (secureCapture) {
            if (null == getWindow()) {
                return;
            }

            // Adds the show-when-locked flag to the window attributes, then starts listening for
            // screen off.
            getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opening waits for permission; if permission arrives after the first resume,
        // onPermissionStateChanged restarts the camera instead.
        if (permissionsGranted) {
            cameraView.requestOpenCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionsGranted) {
            cameraView.showPreview();
            orientationListener.enable();
        }

        // Marks that a resume has happened. The accelerometer is registered at the fastest rate
        // regardless of permission, because checkShake checks permission itself.
        firstResume2 = false;
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    @NonNull
    @Override
    protected List<String> getPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    @Override
    protected void onPermissionStateChanged(boolean isGranted) {
        // Records the result that every lifecycle gate reads. A grant after the first resume
        // restarts the camera, because onStart and onResume already skipped opening it.
        permissionsGranted = isGranted;
        if (permissionsGranted && !firstResume2) {
            cameraView.restartCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor and orientation listeners are stopped unconditionally, while the preview
        // reset is gated like its counterpart in onResume.
        sensorManager.unregisterListener(this);
        orientationListener.disable();
        if (permissionsGranted) {
            cameraView.resetPreview();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (permissionsGranted) {
            // Closes the camera that onStart opened.
            cameraView.requestCloseCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (secureCapture) {
            // Any exception from unregistering is swallowed so that destruction continues.
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
                // guard
            }
        }
    }

    @Override
    public void setResultAndFinish(int resultCode, Intent data) {
        // Hands the result to the launching activity and then ends this one.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void close() {
        // Goes through onBackPressed so that the done-screen check there also applies to this
        // path.
        onBackPressed();
    }

    @Override
    public void openSettings() {
        Translations.getTranslator("camera_setting_c").report();
        // show setting activity
        AppSettingActivity.start(this);
    }

    @Override
    public void onBackPressed() {
        // While the view's done screen is showing, back is consumed and the activity stays open.
        if (cameraView.isDoneShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only accelerometer events are acted on; other sensor types fall through the switch.
        int sensorType = sensorEvent.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                checkShake(sensorEvent);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Compares the squared acceleration magnitude with squared gravity, which avoids a square
     * root. At rest, (0, 0, 9.81) gives 96.24 / 96.17, about 1.0, which is below the 1.08
     * threshold. A reading of (0, 0, 10.3) gives 106.09 / 96.17, about 1.10, which schedules a
     * focus refresh. A threshold of 1.08 on the squared ratio equals a magnitude about 1.04 times
     * gravity.
     */
    private void checkShake(SensorEvent event) {
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        float gz = x * x + y * y + z * z;
        // 96.17039 is about the square of standard gravity
        float acceleration = gz / 96.17039F;
        if (acceleration >= 1.08 && permissionsGranted) {
            cameraView.scheduleFocusRefresh();
        }
    }

    @Override
    public String getPageName() {
        // Reports the done screen as its own page. The null check covers calls made before
        // onCreate sets cameraView.
        if (cameraView != null && cameraView.isDoneViewVisible()) {
            return "finish";
        }

        return "camera";
    }

    @Override
    protected int getPermissionMessage() {
        // Message resource supplied to the permission base class.
        return R.string.tips_of_camera_permission;
    }
}
