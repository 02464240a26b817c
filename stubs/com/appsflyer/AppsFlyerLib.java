// Stand-in for the AppsFlyer SDK (attribution service, not served here): only the members this app calls; nothing is tracked.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void startTracking(Application application, String devKey) {
    }

    /** Obfuscated setter taking a flag (the app passes false). */
    public void _U7I5K_(boolean enabled) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
