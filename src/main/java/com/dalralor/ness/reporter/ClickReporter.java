/*
 * Reports ad clicks as page events through StatController. A second overload also records the
 * click position's code and toString text before the shared fields are added and the event is
 * sent.
 */
package com.dalralor.ness.reporter;

import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.data.AdRequest2;

import unnamed.AdConfig;
import unnamed.AnalyticsEvent;
import unnamed.ClickTracker;
import unnamed.StatController;

public class ClickReporter extends BaseAdReporter implements ClickTracker {

    private static AnalyticsEvent obtainClickBuilder(String category) {
        return StatController.getInstance().createPageEvent(category);
    }

    @Override
    public void reportClick(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainClickBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportClick(AdRequest2 request, AdEventType pos, AdConfig config) {
        AnalyticsEvent b = obtainClickBuilder(NessStringDecryptor.decrypt(""));
        b.put(NessStringDecryptor.decrypt(""), pos.getCode());
        b.put(NessStringDecryptor.decrypt(""), pos.toString());
        fillEventFields(b, request, config);
    }
}
