/*
 * Shared base for the reporters, supplying the step every report ends with: copying request and
 * config fields onto an analytics event and sending it. It extends AdPlaceholder and keeps no
 * state of its own.
 */
package com.dalralor.ness.reporter;

import android.text.TextUtils;

import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.data.AdRequest2;
import com.dalralor.ness.data.AdStyle;

import defpackage.AdPlaceholder;

import unnamed.AdConfig;
import unnamed.AnalyticsEvent;

public class BaseAdReporter extends AdPlaceholder {

    // Adds request and config details to the event, then submits it
    protected void fillEventFields(AnalyticsEvent builder, AdRequest2 request, AdConfig config) {
        // A null request or config only leaves those fields out; the event is still sent.
        if (request != null) {
            builder.put(NessStringDecryptor.decrypt(""), request.getSlotType())
                .put(NessStringDecryptor.decrypt(""), request.getChannel())
                .put(NessStringDecryptor.decrypt(""), request.getAppId())
                .put(NessStringDecryptor.decrypt(""), request.getPlacement());
        }
        if (config != null) {
            // Assumes config.getStyle() is non-null whenever config is.
            builder.put(NessStringDecryptor.decrypt(""), config.getStyle().getSourceId())
                .put(NessStringDecryptor.decrypt(""), config.getAdUnitId())
                .put(NessStringDecryptor.decrypt(""), config.getStyle().getName());
        }
        // Duration is added only when positive, so a clock that moved backwards records nothing.
        // elapsedMillis is read twice, so the stored value can be slightly larger than the one
        // tested.
        if (request != null && request.elapsedMillis() > 0) {
            builder.put(NessStringDecryptor.decrypt(""), request.elapsedMillis());
        }
        // Added only when extraData yields a non-empty banner name.
        if (request != null && request.extraData != null && !TextUtils.isEmpty(AdStyle.getBannerName(request.extraData))) {
            builder.put(NessStringDecryptor.decrypt(""), AdStyle.getBannerName(request.extraData));
        }
        builder.send();
    }
}
