/*
 * Finds the name of the current process by matching its pid against ActivityManager's list of
 * running app processes, then compares that name with a given name or with the package name. The
 * main process is the one whose name equals the package name. The lookup runs again on every call,
 * with no caching.
 */
package com.calleto.android;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {
    
    /**
     * 判定当前进程与传入的进程是否相同
     */
	public static boolean isNamedProcess(Context _ctx, String _processName) {
        // An empty or null name never matches.
        if (TextUtils.isEmpty(_processName)) {
            return false;
        }
        
        String pname = getProcessName(_ctx.getApplicationContext());
        if (_processName.equals(pname)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 判定是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        String pname = getProcessName(context.getApplicationContext());
        // A null name from getProcessName gives false, since equals on the package name returns
        // false for null.
        if (context.getPackageName().equals(pname)) {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context) {
        // Stays null when ActivityManager is unavailable, when no entry has this pid, or when the
        // lookup throws, which includes iterating a null process list.
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            
            if (am == null) {
                return processName;
            }
            List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
            
            for (ActivityManager.RunningAppProcessInfo appProcess : apps) {
                if (appProcess != null && appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return processName;
    }
}
