/*
 * Base activity that keeps a subclass-supplied list of runtime permissions granted, with
 * checkAndRequestPermissions as the single check. onCreate runs it with request true, and so does
 * the dialog's confirm button. Later resumes and system permission results run it with request
 * false, which shows or hides an explanation dialog. onPermissionStateChanged is called only when
 * the all-granted state flips. When the system will no longer show its own prompt, the app's
 * settings page is opened instead.
 */
package com.quaberio.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.app.OneApplication;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import unnamed.Converter;
import unnamed.NormalDialog;

public abstract class OnePermissionActivity extends OneActivity {

    private List<String> permissions = new ArrayList<String>();
    /**
     * Starts false, so a first check that finds everything granted still reports true to the
     * subclass, while a first check that finds something missing reports nothing.
     */
    private boolean allGranted;
    /**
     * onCreate has already checked with request true, so the first onResume that follows it skips
     * the check.
     */
    private boolean firstResume = true;
    private NormalDialog permissionDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (skipped) return;
        permissions = getPermissions();
        checkAndRequestPermissions(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipped) return;
        if (!firstResume) {
            checkAndRequestPermissions(false);
        }
        firstResume = false;
    }

    @NonNull
    protected abstract List<String> getPermissions();

    protected abstract int getPermissionMessage();

    protected abstract void onPermissionStateChanged(boolean granted);

    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new NormalDialog(this);
            // Built once and reused. The no button has no action; the yes button re-runs the check
            // with request true.
            permissionDialog.setTitleRes(com.almevio.camera.R.string.dialog_title);
            permissionDialog.setDescription(getPermissionMessage());
            permissionDialog.setLeftButton(com.almevio.camera.R.string.dialog_btn_no, null);
            permissionDialog.setRightButton(com.almevio.camera.R.string.dialog_btn_yes, new Converter() {
                @Override
                public Object invoke(Object sender) {
                    // The sender given by NormalDialog is cast to View, and onConfirm returns null
                    // for the Unit result.
                    return onConfirm((View) sender);
                }

                public Unit onConfirm(View sender) {
                    checkAndRequestPermissions(true);
                    return null;
                }
            });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void hidePermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.hide();
        }
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(OneApplication.getAppContext(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    protected void checkAndRequestPermissions(boolean request) {
        // check the permissions
        List<String> requests = new ArrayList<>();
        // Example: with camera and storage listed and only camera granted, requests holds just
        // storage, so allGranted becomes false.
        for (int i = 0, size = permissions.size(); i < size; i++) {
            String toCheck = permissions.get(i);
            boolean granted = ContextCompat.checkSelfPermission(this, toCheck) ==
                    PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                requests.add(toCheck);
            }
        }

        if (requests.size() == 0) {
            // With request false, the dialog follows the state: it is hidden once all permissions
            // are granted and shown while any is missing.
            if (!request) {
                hidePermissionDialog();
            }
            // The callback fires only on a change: true after a missing permission is granted,
            // false after a granted one is revoked.
            if (!this.allGranted) {
                onPermissionStateChanged(true);
            }
        } else {
            if (!request) {
                showPermissionDialog();
            }
            if (this.allGranted) {
                onPermissionStateChanged(false);
            }
        }
        this.allGranted = requests.size() == 0;

        // request for the permissions
        if (requests.size() > 0 && request) {
            // behave different based on whether user had chosen not to ask again
            if (permissionDialog != null &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, requests.get(0))) {
                // jump to settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // permissionDialog is non-null only after the dialog has been shown once, so the
                // very first request always goes to the system prompt, even though the rationale
                // check is also false then. After that, a false rationale for the first missing
                // permission typically means the user chose not to be asked again, so the app's
                // details page opens instead.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                try {
                    // If the settings page cannot be opened, the failure is ignored and no request
                    // is made.
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            } else {
                // onRequestPermissionsResult does not check request code 0; it simply re-runs the
                // check.
                ActivityCompat.requestPermissions(this, requests.toArray(new String[0]), 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (skipped) return;
        // Re-checks without requesting, so a denial shows the explanation dialog, and a grant
        // hides it and reports the change.
        checkAndRequestPermissions(false);
    }
}
