package org.greenrobot.eventbus;

import com.facebook.internal.PlacementDefinition;

import unnamed.AdConfig;
import unnamed.AdSizeConfig;
import unnamed.AdSizeHolder;
import unnamed.AppLovinSizeHolder;

/**
 * A placement's strategy, set up from its definition: the slot id, what it loads, the sizes per
 * network, the native view binder and the show limits the check chain reads. Every ad callback
 * gets it.
 */
public class PlacementStrategy {
    private int id;
    private String name;
    private AdConfig config;
    private long showInterval;
    private long newUserInterval;
    private int frequency;
    private int dailyLimit;
    private int totalLimit;
    private boolean reloadOnClose = true;
    private AdSizeHolder adSizeHolder;
    private AdSizeConfig adSizeConfig;
    private AppLovinSizeHolder appLovinSizeHolder;
    private NativeViewBinder binder;

    public void setDefinition(PlacementDefinition def) {
        id = def.id;
        name = def.name;
        totalLimit = def.totalLimit;
        newUserInterval = def.newUserInterval;
    }

    /** Least time between two shows, ms. */
    public void setShowInterval(long interval) {
        showInterval = interval;
    }

    /** Whether a closed ad is followed by loading the next one. */
    public void setReloadOnClose(boolean reload) {
        reloadOnClose = reload;
    }

    /** Show only on every (n+1)-th chance; 0 turns this off. */
    public void setFrequency(int n) {
        frequency = n;
    }

    /** Most shows per day; 0 turns this off. */
    public void setDailyLimit(int limit) {
        dailyLimit = limit;
    }

    public void setAdSizeHolder(AdSizeHolder holder) {
        adSizeHolder = holder;
    }

    public void setAdSizeConfig(AdSizeConfig config) {
        adSizeConfig = config;
    }

    public void setAppLovinSizeHolder(AppLovinSizeHolder holder) {
        appLovinSizeHolder = holder;
    }

    public void setViewBinder(NativeViewBinder binder) {
        this.binder = binder;
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }

    /** The slot id. */
    public int getId() {
        return id;
    }

    /** No ads this long after the first start, ms. */
    public long getNewUserInterval() {
        return newUserInterval;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getFrequency() {
        return frequency;
    }

    /** Most shows in all; 0 turns this off. */
    public int getTotalLimit() {
        return totalLimit;
    }

    public String getName() {
        return name;
    }

    public AdConfig getConfig() {
        return config;
    }

    public boolean isReloadOnClose() {
        return reloadOnClose;
    }

    public AdSizeHolder getAdSizeHolder() {
        return adSizeHolder;
    }

    public AdSizeConfig getAdSizeConfig() {
        return adSizeConfig;
    }

    public AppLovinSizeHolder getAppLovinSizeHolder() {
        return appLovinSizeHolder;
    }

    @Override
    public String toString() {
        return "placement " + id + " " + config;
    }
}
