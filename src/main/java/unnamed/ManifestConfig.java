/*
 * Supplies configuration from the app's manifest meta-data. The constructor copies the meta-data
 * Bundle once, and every getter reads from that copy. The getters return their default when a key
 * is absent. The url value is cached after its first non-empty read.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class ManifestConfig implements ConfigSource {
    Bundle metaData;
    String cachedUrl;

    ManifestConfig(Context context) {

        try {
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A manifest with no meta-data block gets an empty Bundle, so the getters can call
            // containsKey directly.
            metaData = appInfo.metaData;
            if (metaData == null) {
                metaData = new Bundle();
            } else {
                metaData = (Bundle) appInfo.metaData.clone();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取 app_timer_open
     */
    @Override
    public boolean isEnabled() {

        // A missing key means enabled; the true default in getBoolean applies only if the stored
        // value is not a boolean.
        if (metaData.containsKey("app_timer_open"))
            return metaData.getBoolean("app_timer_open", true);
        else
            return true;
    }

    /**
     * 读取 up_db_data_process
     */
    @Override
    public String getToken() {
        return getString("up_db_data_process", null);
    }

    /**
     * 从 manifest 的 meta-data 按名称获取 int
     *
     * @param defaultValue 不存在或读取失败时返回的值
     */
    @Override
    public int getInt(String name, int defaultValue) {
        if (metaData.containsKey(name))
            try {
                return metaData.getInt(name);
            } catch (Exception e) {
                return defaultValue;
            }
        else
            return defaultValue;
    }

    /**
     * 从 manifest 的 meta-data 读取 url 并缓存
     */
    @Override
    public String getString() {
        // An empty or missing url is not cached, so each call repeats the lookup until a non-empty
        // value appears.
        if (!TextUtils.isEmpty(cachedUrl))
            return cachedUrl;
        else
            return cachedUrl = getString("url", null);
    }

    public String getString(String name, String defaultValue) {
        if (metaData.containsKey(name))
            try {
                return metaData.getString(name);
            } catch (Exception e) {
                return defaultValue;
            }
        else
            return defaultValue;
    }
}
