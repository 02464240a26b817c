// Stand-in for the AppsFlyer SDK (attribution service, not served here): only the members this app calls; nothing is tracked.
package com.appsflyer;

import java.util.Map;

/** Conversion / attribution callbacks; never called here. */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
