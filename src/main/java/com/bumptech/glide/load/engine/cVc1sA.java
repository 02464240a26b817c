package com.bumptech.glide.load.engine;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import unnamed.LifecycleFragment;

/**
 * Gives each Activity its ad requests (Xw4Ho_B), kept in a LifecycleFragment added to the
 * Activity so they follow its lifecycle. Only FragmentActivities have one; other contexts get
 * null.
 */
public class cVc1sA {
    private static final String TAG = "com.bumptech.glide.load.engine.cVc1sA";
    private static final cVc1sA instance = new cVc1sA();

    public static cVc1sA _U7I5K_() {
        return instance;
    }

    public Xw4Ho_B _U7I5K_(Context context) {
        if (!(context instanceof FragmentActivity)) return null;
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        LifecycleFragment fragment = (LifecycleFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new LifecycleFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        Xw4Ho_B requests = fragment.getRequestManager();
        if (requests == null) {
            requests = new Xw4Ho_B(fragment.getFragmentLifecycle());
            fragment.setRequestManager(requests);
        }
        return requests;
    }
}
