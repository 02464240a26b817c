package com.mopub.a;

import android.content.Context;

import com.core.StringDecoder;
import com.calleto.android.ConfigReader;
import com.calleto.android.DebugLog;
import com.calleto.android.SpCache;

import java.util.Calendar;

import org.json.JSONObject;

import unnamed.ConfigManager2;
import unnamed.SceneIdChecker;

public class c {
    public static final String b_3 = StringDecoder.decode("");


    public static final String c = StringDecoder.decode("");
    public static final String d = StringDecoder.decode("");
    public static final String e_2 = StringDecoder.decode("");
    public static final String f_2 = StringDecoder.decode("");
    public static final String g = StringDecoder.decode("");
    public static final String h = StringDecoder.decode("");
    public static final String i = StringDecoder.decode("");
    public static final String j = StringDecoder.decode("");
    public static final String k = StringDecoder.decode("");
    public static final String l = StringDecoder.decode("");
    public static final String m = StringDecoder.decode("");
    public static String n = StringDecoder.decode("");
    public static int a_4 = -1;

    public static j a(Context context, boolean isFound, int sceneId) {
        return ScenePicker.createScene(context, isFound, sceneId);
    }

    public static boolean b(Context context) {
        com.mopub.mobileads.SceneConfig sceneConfig = a(context);
        return sceneConfig.c == 1;
    }

    public static com.mopub.mobileads.SceneConfig a(Context context) {
        if (a_4 == -1) {
            JSONObject jo = ConfigReader.read(context.getApplicationContext());
            JSONObject cfg = jo.optJSONObject(StringDecoder.decode(""));
            if (null != cfg) {
                a_4 = cfg.optInt(StringDecoder.decode("").trim(), 0);
            }
        }
        com.mopub.mobileads.SceneConfig sceneConfig =
                ConfigManager2.getInstance().getComponent(a_4, com.mopub.mobileads.SceneConfig.class);
        if (null == sceneConfig) {
            sceneConfig = com.mopub.mobileads.SceneConfig.defaultConfig();
        }
        return sceneConfig;
    }

    public static boolean c(Context context) {
        com.mopub.mobileads.SceneConfig sceneConfig = a(context);
        return sceneConfig.b == 2;
    }

    public static long d(Context context) {
        com.mopub.mobileads.SceneConfig sceneConfig = a(context);
        return sceneConfig.delaySeconds * 1000L;
    }

    public static void a(int sceneId) {
        if (SceneIdChecker.isTrackedScene(sceneId)) {
            b(j + sceneId);
            c(k);
        }
    }

    public static boolean a(Context context, int sceneId) {
        if (SceneIdChecker.isTrackedScene(sceneId)) {
            com.mopub.mobileads.SceneConfig sceneConfig = a(context);
            long sceneIntervalMillis = sceneConfig.trackedSceneInterval * 60000L;
            if (!a(j + sceneId, sceneIntervalMillis)) {
                return false;
            }
        }
        return true;
    }

    public static boolean b(Context context, int sceneId) {
        if (SceneIdChecker.isTrackedScene(sceneId)) {
            if (!a(l)) {
                SpCache.getSystemPrefs(com.facebook.internal.AdCore.getContext()).setInt(k, 0);
            }
            com.mopub.mobileads.SceneConfig sceneConfig = a(context);
            int sceneCntLimit = sceneConfig.trackedSceneCount;
            return !a(k, sceneCntLimit);
        }
        return true;
    }

    public static boolean a(com.mopub.mobileads.SceneConfig sceneConfig, Context context, int sceneId) {
        if (sceneId != 22003) {
            return false;
        }
        boolean isCharging = com.mopub.mobileads.BatteryUtils.isCharging(context);
        if (!isCharging) {
            return false;
        }

        // interval
        long chargeInterval = sceneConfig.chargingInterval * 60000L;
        boolean canShow = a(b_3, chargeInterval);
        if (!canShow) {
            return false;
        }

        // count
        return !a(c, sceneConfig.chargingCount);
    }

    public static boolean a(com.mopub.mobileads.SceneConfig sceneConfig) {
        // interval
        long sceneInterval = sceneConfig.boostInterval * 60000L;
        boolean canShow = a(d, sceneInterval);
        if (!canShow) {
            return false;
        }

        // count
        return !a(e_2, sceneConfig.boostCount);
    }

    public static boolean b(com.mopub.mobileads.SceneConfig sceneConfig) {
        // interval
        long sceneInterval = sceneConfig.drinkInterval * 60000L;
        boolean canShow = a(f_2, sceneInterval);
        if (!canShow) {
            return false;
        }

        // count
        return !a(g, sceneConfig.drinkCount);
    }

    public static boolean c(com.mopub.mobileads.SceneConfig sceneConfig) {
        // interval
        long sceneInterval = sceneConfig.batterySaveInterval * 60000L;
        boolean canShow = a(h, sceneInterval);
        if (!canShow) {
            return false;
        }

        // count
        return !a(i, sceneConfig.batterySaveCount);
    }

    public static boolean a(String recordTimeKey, long sceneInterval) {
        long now = System.currentTimeMillis();
        long last = SpCache.getSystemPrefs(com.facebook.internal.AdCore.getContext()).getLong(recordTimeKey, 0L);
        long diff = now - last;

        if (Math.abs(diff) > sceneInterval) {
            return true;
        }
        if (DebugLog.isEnabled()) {
            DebugLog.log(com.airbnb.lottie.model.Constants.DEBUG_TAG, StringDecoder.decode("") + (
                    sceneInterval / 60000L) + StringDecoder.decode("") + (
                    sceneInterval % 60000L / 1000L) + StringDecoder.decode("") + (
                    diff / 60000L) + StringDecoder.decode("") + (
                    diff % 60000L / 1000L) + StringDecoder.decode("") + recordTimeKey + StringDecoder.decode("") + last + StringDecoder.decode("") + now);
        }
        return false;
    }

    public static boolean a(String countKey, int sceneCountMax) {
        int count = SpCache.getSystemPrefs(com.facebook.internal.AdCore.getContext()).getInt(countKey, 0);

        if (count >= sceneCountMax) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(com.airbnb.lottie.model.Constants.DEBUG_TAG, StringDecoder.decode("") + sceneCountMax + StringDecoder.decode("") + count + StringDecoder.decode("") + countKey);
            }
            return true;
        }
        return false;
    }

    public static void c(String countKey) {
        int count = SpCache.getSystemPrefs(com.facebook.internal.AdCore.getContext()).getInt(countKey, 0) + 1;
        SpCache.getSystemPrefs(com.facebook.internal.AdCore.getContext()).setInt(countKey, count);
    }

    public static void b(String recordTimeKey) {
        long now = System.currentTimeMillis();
        SpCache.getSystemPrefs(com.facebook.internal.AdCore.getContext()).setLong(recordTimeKey, now);
    }

    // True if today's day of year is already stored under the key; otherwise stores it.
    public static boolean a(String countKey) {
        Calendar calendar = Calendar.getInstance();
        int doy = calendar.get(Calendar.DAY_OF_YEAR);

        int savedDoy = SpCache.getSystemPrefs(com.facebook.internal.AdCore.getContext()).getInt(countKey, -1);
        if (doy == savedDoy) {
            return true;
        } else {
            SpCache.getSystemPrefs(com.facebook.internal.AdCore.getContext()).setInt(countKey, doy);
            return false;
        }
    }
}
