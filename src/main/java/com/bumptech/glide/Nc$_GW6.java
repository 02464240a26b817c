package com.bumptech.glide;

import android.view.ViewGroup;

import com.bumptech.glide.request._DIiEG;
import com.facebook.internal.o_J44PX;

import unnamed.LifecycleRegistry;

/**
 * Shows a slot's ad in a view whose context only wraps its Activity; leaves that Activity's
 * requests once the Activity is destroyed.
 */
public class Nc$_GW6 extends _DIiEG {
    private final LifecycleRegistry lifecycle;

    private Nc$_GW6(o_J44PX def, ViewGroup container, LifecycleRegistry lifecycle, int animRes) {
        super(def, container, animRes);
        this.lifecycle = lifecycle;
    }

    public static Nc$_GW6 _U7I5K_(o_J44PX def, ViewGroup container, LifecycleRegistry lifecycle, int animRes) {
        Nc$_GW6 request = new Nc$_GW6(def, container, lifecycle, animRes);
        request.load();
        return request;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.remove(this);
    }
}
