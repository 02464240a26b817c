/*
 * Settings screen for the camera app. onCreate binds the views and routes their clicks to onClick,
 * which dispatches by comparing the clicked view against the bound fields. onResume refreshes the
 * default-camera switch and group, and decides from a remote RateConfig whether the support entry
 * shows. Making this app the default camera takes two steps: requestCameraPermission asks for the
 * camera permission or opens the app details page, then onRequestPermissionsResult calls it again
 * without requesting, so a granted permission goes on to DefaultCameraHelper.setDefaultCamera.
 * hasCameraPermission and cameraPermissionRequested carry state between those calls.
 */
package com.almevio.module.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.rate.GpRateLauncher;
import com.almevio.module.rate.RateConfig;
import com.quaberio.base.OneActivity;
import com.calleto.android.DebugLog;

import unnamed.AdManager;
import unnamed.AnalyticsTracker;
import unnamed.CameraSettings;
import unnamed.ConfigManager2;
import unnamed.MailUtils;
import unnamed.Translations;

/**
 * App setting display
 *
 */
public class AppSettingActivity extends OneActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch defaultCameraSwitch;
    private Switch shutterSoundSwitch;
    private TextView defaultCamera;
    private TextView shutterSound;
    private TextView supportUs;
    private ImageView backButton;
    private TextView contactUs;
    private TextView privacyPolicy;
    private Group defaultCameraGroup;
    private boolean hasCameraPermission;
    /**
     * Set on the first runtime request and never cleared, so later taps can tell a first request
     * from a permanent denial.
     */
    private boolean cameraPermissionRequested;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // 返回按钮
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        defaultCamera = findViewById(R.id.default_camera);
        defaultCameraSwitch = findViewById(R.id.default_camera_switch);
        defaultCamera = findViewById(R.id.default_camera);
        shutterSound = findViewById(R.id.shutter_sound);
        shutterSoundSwitch = findViewById(R.id.shutter_sound_switch);
        contactUs = findViewById(R.id.contact_us);
        supportUs = findViewById(R.id.support_us);

        defaultCameraGroup = findViewById(R.id.default_camera_group);
        privacyPolicy = findViewById(R.id.privacy_policy);

        defaultCamera.setOnClickListener(this);
        shutterSound.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        supportUs.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);


        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not save or report anything.
        shutterSoundSwitch.setChecked(CameraSettings.isShutterSoundEnabled());
        shutterSoundSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();

        } else if (defaultCamera == v) {
            requestCameraPermission(true);

        } else if (shutterSound == v) {
            // Tapping the label flips the switch, which fires onCheckedChanged to save and report
            // the new value.
            toggleSwitch(shutterSoundSwitch);

        } else if (contactUs == v) {
            String email = "feedback@support.example";
            MailUtils.sendEmail(this, email);
            AnalyticsTracker.openContact();

        } else if (supportUs == v) {
            Translations.getTranslator("setting_support_c").isSampled();
            GpRateLauncher.INSTANCE.showOrScheduleRate(this, "setting", 100L, true);

        } else if (privacyPolicy == v) {
            AdManager.getInstance().openPrivacyPolicy(this);
        }
    }

    private void toggleSwitch(Switch switchView) {
        switchView.setChecked(!switchView.isChecked());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refresh default camera state
        if (isDefaultCamera()) {
            defaultCameraSwitch.setChecked(true);
            defaultCameraGroup.setVisibility(View.GONE);
        } else {
            defaultCameraSwitch.setChecked(false);
            defaultCameraGroup.setVisibility(View.VISIBLE);
        }
        // Support entry visibility is recomputed on each resume, so config that arrived since the
        // last resume takes effect.
        shouldIntercept();
    }

    private void shouldIntercept() {
        // Config is looked up by the same id it is refreshed with. When it is absent, a refresh is
        // requested and the entry stays hidden until a later resume finds the config.
        RateConfig bean = ConfigManager2.getInstance().getComponent(1358, RateConfig.class);
        if (bean == null) {
            DebugLog.d("GpReview", "bean == null");
            ConfigManager2.getInstance().refresh(1358);
            supportUs.setVisibility(View.GONE);
            return;
        }
        // Only an ad_switch of exactly 1 shows the entry. A missing key parses as 0, and values
        // such as 0 or 2 hide it.
        if (bean.getAdSwitch() != 1) {
            DebugLog.d("GpReview", "funSwitch != 1");
            supportUs.setVisibility(View.GONE);
            return;

        }
        supportUs.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == shutterSoundSwitch) {
            CameraSettings.setShutterSoundEnabled(isChecked);

            // report shutter sound set
            AnalyticsTracker.reportSoundSetting(isChecked);
        }
    }

    private boolean isDefaultCamera() {
        return DefaultCameraHelper.isDefaultCamera(this);
    }

    private void requestCameraPermission(boolean requestPermissionsIfNecessary) {
        // Re-read on every call, since the user may grant or revoke the permission in system
        // settings between calls.
        hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        String[] permissions = new String[0];
        if (!hasCameraPermission) {
            permissions = new String[] { Manifest.permission.CAMERA };
        }

        // If requestPermissionsIfNecessary is false and the permission is still missing, neither
        // branch runs, which keeps the result callback from prompting again. If the permission is
        // granted, the flow moves on to setting the default camera.
        if (permissions.length > 0 && requestPermissionsIfNecessary) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again. The runtime dialog is requested first;
            // only a later request without rationale sends the user to the app details page.
            if (cameraPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                // Go directly to the app detail page
                Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appDetailIntent.setData(Uri.fromParts("package", getPackageName(), null));
                try {
                    startActivity(appDetailIntent);
                } catch (Exception ignored) {
                }
            } else {
                cameraPermissionRequested = true;
                ActivityCompat.requestPermissions(this, permissions, 0);
            }
        } else if (hasCameraPermission) {
            // set default camera
            DefaultCameraHelper.setDefaultCamera(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Trace: the first tap without permission shows the dialog. Granting leads here, and the
        // re-check finds the permission and sets the default camera; denying leads here and stops.
        // A later tap shows the dialog again while a rationale is offered, and otherwise opens the
        // app details page.
        requestCameraPermission(false);
    }

    @Override
    public String getPageName() {
        return "setting";
    }
}
