package com.bumptech.glide.request;

/**
 * Ad settings: VKSauyA loads AdMob through its publisher (Ad Manager) classes; _U7I5K__3 logs
 * each check event once to stats (AdEventTracker).
 */
public class _U7I5K_ {
    public boolean VKSauyA;
    public boolean _U7I5K__3;
}
