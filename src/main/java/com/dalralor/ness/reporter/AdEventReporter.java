/*
 * Turns ad lifecycle callbacks from the AdRouter interface into analytics events. Each method asks
 * the StatController singleton for an event with a decoded name and may add its own fields. It
 * then hands the event to fillEventFields, which adds request and config details and sends it. All
 * methods except reportEvent create app events; reportEvent creates a page event carrying the
 * event type's code and message.
 */
package com.dalralor.ness.reporter;

import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.data.AdRequest2;

import unnamed.AdConfig;
import unnamed.AdRouter;
import unnamed.AdSlot;
import unnamed.AnalyticsEvent;
import unnamed.StatController;

public class AdEventReporter extends BaseAdReporter implements AdRouter {

    /**
     * Builds app-level events through the StatController singleton; used by every report method
     * except reportEvent.
     */
    private static AnalyticsEvent obtainEventBuilder(String eventName) {
        return StatController.getInstance().createAppEvent(eventName);
    }

    /**
     * Page-level counterpart, used only by reportEvent.
     */
    private static AnalyticsEvent obtainSessionBuilder(String eventName) {
        return StatController.getInstance().createPageEvent(eventName);
    }

    @Override
    public void reportRequest(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportLoadFailed(AdRequest2 request, String reason, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        b.put(NessStringDecryptor.decrypt(""), reason);
        fillEventFields(b, request, config);
    }

    @Override
    public void reportLoaded(AdRequest2 request, AdSlot slot, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportShown(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportCompleted(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportTimeout(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportClicked(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportClosed(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportRewarded(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportSkipped(AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainEventBuilder(NessStringDecryptor.decrypt(""));
        fillEventFields(b, request, config);
    }

    @Override
    public void reportEvent(AdEventType type, AdRequest2 request, AdConfig config) {
        AnalyticsEvent b = obtainSessionBuilder(NessStringDecryptor.decrypt(""));
        b.put(NessStringDecryptor.decrypt(""), type.getCode());
        b.put(NessStringDecryptor.decrypt(""), type.getMessage());
        fillEventFields(b, request, config);
    }
}
