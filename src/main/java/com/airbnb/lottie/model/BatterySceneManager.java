package com.airbnb.lottie.model;

import com.airbnb.lottie.BatteryMonitor;

/**
 * Battery scene (id 22012): the battery level, whether it is low, and the texts of the
 * remaining-time view (com.mopub.a.b).
 */
public class BatterySceneManager extends CacheSettings {

    private static BatterySceneManager instance;

    public static synchronized BatterySceneManager getInstance() {
        if (instance == null) {
            instance = new BatterySceneManager();
        }
        return instance;
    }

    // Battery level in percent.
    public int getBatteryLevel() {
        return BatteryMonitor.getBatteryLevel();
    }

    // True when the battery is low and not charging: then the "losing too fast" view is shown.
    public boolean isLowAndNotCharging() {
        return getBatteryLevel() <= 20 && !com.mopub.mobileads.BatteryUtils.isCharging(com.facebook.internal.AdCore.getContext());
    }

    // Level band for the remaining times: 1 above 80 %, 2 above 60 %, 3 above 40 %, 4 above 20 %, else 0.
    public static int getLevelBand(int level) {
        if (level > 80) {
            return 1;
        } else if (level > 60) {
            return 2;
        } else if (level > 40) {
            return 3;
        } else if (level > 20) {
            return 4;
        }
        return 0;
    }

    public static String formatLevel(int level) {
        return level + "%";
    }

    public static String formatTime(String hours, String minutes) {
        return hours + "h " + minutes + "min";
    }
}
