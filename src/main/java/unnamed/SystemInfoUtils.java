/*
 * Answers runtime questions about the current process, network and granted permissions.
 * getProcessName finds this process by matching its pid among ActivityManager's running processes,
 * and isMainProcess and isProcess compare that name with the package name or a given name.
 * getNetworkType first requires ACCESS_NETWORK_STATE through hasPermission, prefers Wi-Fi, then
 * sorts the telephony network type into a generation label. The failures it checks for return
 * null, false or "OTHER" instead of propagating.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calleto.android.DebugLog;

import java.util.List;

/**
 * 系统信息工具类<br>
 * 主要提供进程,网络和权限信息<br>
 *
 */
public class SystemInfoUtils {

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        try {
            // Returns null when the service is missing, no entry has this pid, or any exception
            // occurs, including the NullPointerException a null process list would cause in the
            // loop.
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am
                        .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo != null && processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断当前环境是否为主进程
     *
     * @param context
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context.getApplicationContext());
        // The default process is named after the package, so a secondary process such as
        // "pkg:remote", or a null lookup result, gives false.
        return (context.getPackageName().equals(processName));
    }

    /**
     * 判断当前环境是否为指定进程名
     *
     * @param context
     * @param processName 进程名字
     * @return true:是,false:不是
     */
    public static boolean isProcess(Context context, String processName) {
        // Empty or null names return false before any process lookup.
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        String currProcessName = getProcessName(context.getApplicationContext());
        return processName.equals(currProcessName);
    }

    /**
     * 获取 网络类型<br>
     * String
     *
     * @param context
     * @return ConnectivityType为: "2G", "3G", "4G", "WIFI" 或 "OTHER"
     */
    public static String getNetworkType(Context context) {
        // Without this permission even an active Wi-Fi connection reports "OTHER", since the Wi-Fi
        // check is never reached.
        if (!SystemInfoUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return "OTHER";
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A Wi-Fi link that is still connecting already counts as "WIFI".
            if (info != null && info.isConnectedOrConnecting()) {
                return "WIFI";
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "OTHER";
        }
        int networkType;
        try {
            // A SecurityException from this call also maps to "OTHER".
            networkType = telephonyManager.getNetworkType();
        } catch (SecurityException e) {
            return "OTHER";
        }
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Any code not listed above, including NETWORK_TYPE_UNKNOWN, returns "OTHER".
            default:
                return "OTHER";
        }
    }

    /**
     * 前检测是否包含某个权限
     *
     * @param context
     * @param permission 需要检测的权限
     * @return true, 如果启用了此权限; 否则返回false
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            // Returns false for a null PackageManager or package name, an ungranted permission, or
            // any exception; the first two cases log a hint only when DebugLog is enabled.
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            if (pm == null || packageName == null) {
                if (DebugLog.isEnabled()) {
                    DebugLog.print(
                            StatsManager.TAG,
                            "Can't auto configuration when using a "
                                    + "Context with null packageManager or packageName");
                }
                return false;
            }

            int result = pm.checkPermission(permission, packageName);
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (DebugLog.isEnabled()) {
                    DebugLog.print(
                            StatsManager.TAG,
                            "You can fix this by adding the following to "
                                    + "your AndroidManifest.xml file:\n"
                                    + "<uses-permission android:name=\"" + permission + "\" />");
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
