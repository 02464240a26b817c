/*
 * Checks a permission against the running process's own pid and uid, so the answer is for this app
 * itself and not for some other calling process.
 */
package com.calleto.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtils {

    /**
     * Whether this app process holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
