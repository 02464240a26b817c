package com.bumptech.glide.load.engine;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import unnamed.LifecycleFragment;

/**
 * Gives each Activity its ad requests (AdRequestManager), kept in a LifecycleFragment added to the
 * Activity so they follow its lifecycle. Only FragmentActivities have one; other contexts get
 * null.
 */
public class AdRequestManagerRetriever {
    private static final String TAG = "com.bumptech.glide.load.engine.cVc1sA";
    private static final AdRequestManagerRetriever instance = new AdRequestManagerRetriever();

    public static AdRequestManagerRetriever get() {
        return instance;
    }

    public AdRequestManager get(Context context) {
        if (!(context instanceof FragmentActivity)) return null;
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        LifecycleFragment fragment = (LifecycleFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new LifecycleFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        AdRequestManager requests = fragment.getRequestManager();
        if (requests == null) {
            requests = new AdRequestManager(fragment.getFragmentLifecycle());
            fragment.setRequestManager(requests);
        }
        return requests;
    }
}
