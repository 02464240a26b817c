// Stand-in for the AppsFlyer SDK (attribution service, not served here): only the members this app calls; nothing is tracked.
package com.appsflyer;

import java.util.Map;

/** Conversion / attribution callbacks (names as obfuscated in the app); never called here. */
public interface AppsFlyerConversionListener {
    void _U7I5K_(Map<String, String> conversionData);

    void _U7I5K_(String error);

    void ZnH6Vi5(Map<String, String> attributionData);

    void ZnH6Vi5(String error);
}
