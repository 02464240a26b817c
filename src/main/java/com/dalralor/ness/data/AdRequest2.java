/*
 * Holds the settings for one ad load as a snapshot built through the nested Builder. The Builder
 * takes context, slot type and callback up front, gathers optional values through chained setters,
 * and build() copies them into a new request. The request records its creation time so reporters
 * can measure how long a load has taken. Most fields are final; context, extraData and createdAt
 * are not, and extraData is public so callers can attach a value after construction.
 */
package com.dalralor.ness.data;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import unnamed.AdCallback;
import unnamed.AdEventTracker;
import unnamed.AdSizeConfig;
import unnamed.AdSizeHolder;
import unnamed.EmptyHolder;
import unnamed.EmptyHolderB;
import unnamed.NativeAdOptions;
import unnamed.Placeholder;
import unnamed.AdRouter;

public class AdRequest2 {

    /**
     * Not final, but only written in the constructor, where it becomes the Activity if one was set
     * and otherwise the plain Context.
     */
    private Context context;
    private final int slotType;
    private final AdCallback callback;
    private final String placement;
    private final String appId;
    private final String channel;
    private final boolean testMode;
    private final boolean autoRefresh;
    private final List<AdStyle> styles;
    private final List<AdStyle> fallbackStyles;
    private final AdSizeConfig networkConfig;
    private final AdSizeHolder targeting;
    private final NativeAdOptions displayConfig;
    private final EmptyHolderB mediaConfig;
    private final AdEventTracker eventTracker;
    private final AdRouter reporter;
    private final EmptyHolder analytics;
    private final Placeholder loader;
    /**
     * Public and mutable; reporters read it to look up a banner name. The Builder has no such
     * field, so it starts null.
     */
    public Object extraData;
    /**
     * Wall-clock time of construction in milliseconds, the baseline for elapsedMillis.
     */
    private long createdAt;

    private AdRequest2(Builder builder) {
        // An Activity given through setActivity takes precedence over the constructor Context;
        // with neither set, context is null.
        context = builder.activity == null ? builder.context : builder.activity;
        slotType = builder.slotType;
        callback = builder.callback;
        placement = builder.placement;
        appId = builder.appId;
        channel = builder.channel;
        autoRefresh = builder.autoRefresh;
        testMode = builder.testMode;
        // Lists are stored by reference, so later changes to the caller's list show through this
        // request.
        styles = builder.styles;
        fallbackStyles = builder.fallbackStyles;
        networkConfig = builder.networkConfig;
        targeting = builder.targeting;
        displayConfig = builder.displayConfig;
        mediaConfig = builder.mediaConfig;
        eventTracker = builder.eventTracker;
        reporter = builder.reporter;
        analytics = builder.analytics;
        loader = builder.loader;

        // Timing starts here, when build() runs, not when the Builder was created.
        createdAt = System.currentTimeMillis();
    }

    /**
     * Milliseconds since construction. For example, a request built at 1000 and asked at 1350
     * gives 350. It uses currentTimeMillis, so a clock change can make it zero or negative.
     */
    public long elapsedMillis() {
        return System.currentTimeMillis() - createdAt;
    }

    public Context getContext() {
        return context;
    }

    public int getSlotType() {
        return slotType;
    }

    public AdCallback getCallback() {
        return callback;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public List<AdStyle> getStyles() {
        return styles;
    }

    public List<AdStyle> getFallbackStyles() {
        return fallbackStyles;
    }

    public AdSizeConfig getNetworkConfig() {
        return networkConfig;
    }

    public AdSizeHolder getTargeting() {
        return targeting;
    }

    public NativeAdOptions getDisplayConfig() {
        return displayConfig;
    }

    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * Collects request settings. Slot type and callback are final and fixed when the Builder is
     * created. Every other value is optional and defaults to null or false.
     */
    public static class Builder {

        private final int slotType;
        private final AdCallback callback;

        private Context context;
        private Activity activity;
        private String placement;
        private String appId;
        private String channel;
        private boolean testMode;
        private boolean autoRefresh;
        private List<AdStyle> styles;
        private List<AdStyle> fallbackStyles;
        private AdSizeConfig networkConfig;
        private AdSizeHolder targeting;
        private NativeAdOptions displayConfig;
        private EmptyHolderB mediaConfig;
        private AdEventTracker eventTracker;
        private AdRouter reporter;
        private EmptyHolder analytics;
        private Placeholder loader;

        /**
         * Slot type and callback cannot change after this; the context can still be overridden by
         * setActivity.
         */
        public Builder(Context context, int slotType, AdCallback callback) {
            this.context = context;
            this.slotType = slotType;
            this.callback = callback;
        }

        /**
         * Each setter stores its value and returns this so calls chain, e.g. new Builder(ctx,
         * type, cb).setPlacement(p).setTestMode(true).build().
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setStyles(List<AdStyle> styles) {
            this.styles = styles;
            return this;
        }

        public Builder setNetworkConfig(AdSizeConfig config) {
            this.networkConfig = config;
            return this;
        }

        public Builder setTargeting(AdSizeHolder userTarget) {
            this.targeting = userTarget;
            return this;
        }

        public Builder setDisplayConfig(NativeAdOptions config) {
            this.displayConfig = config;
            return this;
        }

        public Builder setEventTracker(AdEventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        /**
         * Each call makes a new request with its own creation time, so one Builder can produce
         * several. Lists and config objects are shared between the requests built from it.
         */
        public AdRequest2 build() {
            return new AdRequest2(this);
        }

    }

}
