/*
 * Requests Android runtime permissions through a nested activity that reads its state from one
 * static instance. When PermissionActivity is created, it first lets a rationale handler take
 * over. Otherwise it requests the instance's permission list and reports onRequestStart. When the
 * system answers, checkPermissions sorts each permission into granted, denied and permanently
 * denied lists. It then reports to the listener and the callback and finishes. The listener,
 * callback and rationale handler are cleared after they are used, so a later dispatch cannot reach
 * them again.
 */
package com.calleto.android.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import java.util.List;
import java.util.Set;

/**
 * 申请运行时权限适配
 */
public class RunTimePermissionUtils {

    /**
     * If this is null when PermissionActivity starts, the activity finishes without requesting
     * anything.
     */
    private static RunTimePermissionUtils instance;
    private List<String> requestedPermissions;
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> permanentlyDenied;
    private Set<String> allPermissions;
    private PermissionCallback callback;
    private PermissionCheckListener listener;
    private RationaleHandler rationaleHandler;

    /**
     * Runs from onRequestPermissionsResult, so the classification reflects the user's answers
     * before any result is dispatched.
     */
    private void checkPermissions(Activity activity) {
        classifyPermissions(activity);
        dispatchResults();
    }

    private void notifyRequestStart() {
        if (callback != null) {
            callback.onRequestStart();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean shouldShowRationale(Activity activity) {
        if (rationaleHandler != null) {
            boolean shouldShow = false;

            // Stops at the first permission for which the system suggests a rationale. The handler
            // gets a Proceeder, and the caller finishes the activity instead of requesting
            // permissions. The handler is cleared whether or not it was used.
            for (String permission : requestedPermissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    shouldShow = true;
                    classifyPermissions(activity);
                    RationaleHandler.Proceeder proceeder =
                        new RationaleHandler.Proceeder() {
                        };
                    rationaleHandler.showRationale(proceeder);
                    break;
                }
            }
            rationaleHandler = null;
            return shouldShow;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void classifyPermissions(Activity activity) {
        // Every requested permission lands in the granted list or the denied list. Below API 23,
        // every permission counts as granted.
        for (String permission : requestedPermissions) {
            if (RunTimePermissionUtils.isPermissionGranted(activity, permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);

                // 权限被禁并且被用户选择过“不再询问”
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDenied.add(permission);
                }
            }
        }
    }

    private void dispatchResults() {
        if (listener != null) {
            // Success means either nothing was requested or allPermissions and the granted list
            // have the same size. Only the counts are compared: 3 and 3 fires onGranted. If
            // neither case holds and nothing was denied, no method is called.
            if (requestedPermissions.size() == 0 || allPermissions.size() == grantedPermissions.size()) {
                listener.onGranted();
            } else if (!deniedPermissions.isEmpty()) {
                listener.onDenied();
            }
            listener = null;
        }

        if (callback != null) {
            if (requestedPermissions.size() == 0 || allPermissions.size() == grantedPermissions.size()) {
                callback.onGranted(grantedPermissions);
            } else if (!deniedPermissions.isEmpty()) {
                // The permanently denied subset is passed first and the full denied list second.
                callback.onDenied(permanentlyDenied, deniedPermissions);
            }
            callback = null;
        }
        rationaleHandler = null;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        // Permissions are granted at install time below Android 6.0 (API 23), so there is nothing
        // to check there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface RationaleHandler {

        interface Proceeder {
        }

        void showRationale(Proceeder proceeder);
    }

    public interface PermissionCallback {

        void onGranted(List<String> permissions);

        void onDenied(List<String> permanentlyDenied, List<String> denied);

        void onRequestStart();
    }

    public interface PermissionCheckListener {

        void onGranted();

        void onDenied();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            // FLAG_NOT_TOUCHABLE lets touches pass through this activity's window to the windows
            // behind it. The flags are set before super.onCreate.
            int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            getWindow().addFlags(flags);

            if (instance == null) {
                super.onCreate(savedInstanceState);
                finish();
                return;
            }

            super.onCreate(savedInstanceState);
            if (instance.shouldShowRationale(this)) {
                finish();
                return;
            }
            // 申请运行时权限
            if (instance.requestedPermissions != null) {
                int length = instance.requestedPermissions.size();
                // An empty list finishes the activity without calling requestPermissions.
                if (length <= 0) {
                    finish();
                    return;
                }
                String[] requestedPermissions =
                    instance.requestedPermissions.toArray(new String[length]);
                // Request code 1 is never checked in onRequestPermissionsResult, so any result is
                // treated as the answer to this request.
                requestPermissions(requestedPermissions, 1);
                instance.notifyRequestStart();
            }
            getWindow().getDecorView().findViewById(android.R.id.content)
                .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {

            // Reads the static instance directly, so the instance must still be set when the
            // result arrives.
            instance.checkPermissions(this);
            finish();
        }
    }
}
