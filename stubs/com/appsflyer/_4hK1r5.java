// Stand-in for the AppsFlyer SDK (attribution service, not served here): only the members this app calls; nothing is tracked.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

/** Obfuscated event tracker of the SDK: Nc$_GW6() is its instance, _U7I5K_ tracks an event. */
public class _4hK1r5 {
    private static final _4hK1r5 instance = new _4hK1r5();

    private _4hK1r5() {
    }

    public static _4hK1r5 Nc$_GW6() {
        return instance;
    }

    public void _U7I5K_(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
