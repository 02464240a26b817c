package com.bumptech.glide.request;

/**
 * Ad settings: usePublisherAds loads AdMob through its publisher (Ad Manager) classes;
 * reportCheckEvents logs each check event once to stats (AdEventTracker).
 */
public class AdSettings {
    public boolean usePublisherAds;
    public boolean reportCheckEvents;
}
