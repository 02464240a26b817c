package com.mopub.mobileads;

import android.support.v4.app.FragmentActivity;

import defpackage.AdSdkInitializer;

public class AdShowPolicy {

    // Whether an ad may be shown over the activity: when forced, or when the stored ad flag is on.
    public static boolean shouldShowAd(FragmentActivity activity, boolean force) {
        return force || AdSdkInitializer.readFlag();
    }
}
