/*
 * Sets up a group of singletons and configures seven managers from a JSON config, but only on
 * devices below API level 29; on newer devices it logs and reports an exception event instead. The
 * static context stored by initialize is later read by readFlag, so readFlag must run after a
 * successful initialize and before release. Three private readers pull values out of a nested
 * object under a decoded key and fall back to -1, null or false when anything is missing.
 */
package defpackage;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.airbnb.lottie.b;
import com.airbnb.lottie.e;
import com.airbnb.lottie.h;
import com.airbnb.lottie.BatteryMonitor;
import com.airbnb.lottie.model.c;
import com.airbnb.lottie.model.d;
import com.airbnb.lottie.model.f;
import com.airbnb.lottie.model.g;
import com.airbnb.lottie.o;
import com.airbnb.lottie.AppManager;
import com.mopub.common.SceneSdkContext;
import com.calleto.android.ConfigReader;
import com.calleto.android.DebugLog;
import com.calleto.android.SpCache;

import org.json.JSONObject;

import unnamed.StatController;

import static com.core.StringDecoder.decode;

public class AdSdkInitializer {

    /**
     * Set only on the API < 29 path of initialize and cleared by release; readFlag dereferences
     * it, so it throws NullPointerException whenever it is null.
     */
    private static Context appContext;

    public static void notifyAppManager(){
        AppManager.getInstance().markNotified();
    }

    /**
     * Walks decoded top-level object, then the object named by type, then a decoded boolean field;
     * either object missing gives false, and optBoolean also gives false for a missing or
     * non-boolean field.
     */
    private static boolean readBoolean(JSONObject json, String type){
        boolean flag = true;
        JSONObject jsonObject = json.optJSONObject(decode(""));
        if (jsonObject == null) {
            return false;
        }
        JSONObject obj = jsonObject.optJSONObject(type);
        if (obj == null) {
            return false;
        }
        flag = obj.optBoolean(decode(""));
        return flag;
    }

    /**
     * Looks up the trimmed type in the decoded top-level object, so " x " reads key "x"; a missing
     * object, missing key or non-numeric value all give -1.
     */
    private static int readInt(JSONObject json, String type){
        int maxSize = -1;
        JSONObject jsonObject = json.optJSONObject(decode(""));
        if (jsonObject == null) {
            return maxSize;
        }
        maxSize = jsonObject.optInt(type.trim(), -1);
        return maxSize;
    }

    /**
     * Resolves a class whose name sits at decoded object, then type object, then the name field;
     * missing objects or an unloadable name print nothing fatal and return null, so callers never
     * see ClassNotFoundException.
     */
    private static Class<?> readClass(JSONObject json, String type, String name){
        JSONObject jsonObject = json.optJSONObject(decode(""));
        if (jsonObject == null) {
            return null;
        }
        JSONObject obj = jsonObject.optJSONObject(type);
        if (obj == null) {
            return null;
        }
        String className = obj.optString(name);
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initialize(Context context, Application application) {
        // Nothing below runs on API 29 or higher, so appContext keeps whatever value it had
        // before.
        if (Build.VERSION.SDK_INT < 29) {
            appContext = context;
            o.getInstance().init(context);
            AppManager.getInstance().init(application);
            h.getInstance().init(context);
            BatteryMonitor.startChargeTracking();
            e.getInstance();
            b.getInstance();
            // Every reader below takes this object; if it were null each helper would throw on
            // json.optJSONObject.
            JSONObject json = ConfigReader.read(context);
            // Each block reads one size, two classes and one flag, then hands them to one
            // manager's configure; an empty config yields (-1, null, null, false).
            int maxSize = readInt(json, decode(""));
            Class<?> bannerCache = readClass(json, decode(""), decode(""));
            Class<?> bannerDao = readClass(json, decode(""), decode(""));
            boolean cacheEnable = readBoolean(json, decode(""));
            com.airbnb.lottie.model.h.getInstance().configure(maxSize, bannerCache, bannerDao, cacheEnable);
            maxSize = readInt(json, decode(""));
            bannerCache = readClass(json, decode(""), decode(""));
            bannerDao = readClass(json, decode(""), decode(""));
            cacheEnable = readBoolean(json, decode(""));
            com.airbnb.lottie.model.e.getInstance().configure(maxSize, bannerCache, bannerDao, cacheEnable);
            maxSize = readInt(json, decode(""));
            bannerCache = readClass(json, decode(""), decode(""));
            bannerDao = readClass(json, decode(""), decode(""));
            cacheEnable = readBoolean(json, decode(""));
            d.getInstance().configure(maxSize, bannerCache, bannerDao, cacheEnable);
            maxSize = readInt(json, decode(""));
            bannerCache = readClass(json, decode(""), decode(""));
            bannerDao = readClass(json, decode(""), decode(""));
            cacheEnable = readBoolean(json, decode(""));
            f.getInstance().configure(maxSize, bannerCache, bannerDao, cacheEnable);
            maxSize = readInt(json, decode(""));
            bannerCache = readClass(json, decode(""), decode(""));
            bannerDao = readClass(json, decode(""), decode(""));
            cacheEnable = readBoolean(json, decode(""));
            com.airbnb.lottie.model.BatterySceneManager.getInstance().configure(maxSize, bannerCache, bannerDao, cacheEnable);
            // the last two share the class and flag settings read just above
            maxSize = readInt(json, decode(""));
            c.getInstance().configure(maxSize, bannerCache, bannerDao, cacheEnable);
            // Moving or removing the block ending at BatterySceneManager changes what c and g
            // receive as well.
            maxSize = readInt(json, decode(""));
            g.getInstance().configure(maxSize, bannerCache, bannerDao, cacheEnable);
            // Runs only after every manager above has been configured.
            SceneSdkContext.init(context);
        } else {
            // The debug line depends on DebugLog being enabled, while the exception event is
            // reported on every API 29+ call.
            if (DebugLog.isEnabled()) {
                DebugLog.logEvent(com.bumptech.glide.load.engine.bitmap_recycle.PlacementSlot.TAG, decode(""));
            }
            StatController.getInstance()
                    .createExceptionEvent(decode(""))
                    .report();
        }
    }

    /**
     * Forgets the context kept by initialize.
     */
    public static void release() {
        appContext = null;
    }

    public static boolean readFlag() {
        // Defaults to false when the decoded key is absent; only a false result is logged.
        boolean shouldShowAd = SpCache.getSystemPrefs(appContext.getApplicationContext()).getBoolean(decode(""), false);
        if (!shouldShowAd)
            DebugLog.logKeyValue(decode(""), decode("") + shouldShowAd);
        return shouldShowAd;
    }

    public static boolean shouldShowAd(final FragmentActivity context, final boolean force){
        // Delegates entirely to AdShowPolicy and does not touch appContext, so it works before
        // initialize.
        return com.mopub.mobileads.AdShowPolicy.shouldShowAd(context, force);
    }


}
