package unnamed;

import android.os.Build;

import com.app.OneApplication;
import com.calleto.android.ConsentStore;

/**
 * Device and app identity sent with the config requests.
 */
public class DeviceInfo {

    /**
     * The id DeviceIdProvider keeps in ConsentStore; null before it has run.
     */
    public static String getDeviceId() {
        return ConsentStore.getDeviceId(OneApplication.getAppContext());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getKey() {
        return ConfigHolder.getInstance().getAppKey();
    }

    public static String getSecret() {
        return ConfigHolder.getInstance().getAppSecret();
    }
}
