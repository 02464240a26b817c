package com.bumptech.glide;

import android.view.ViewGroup;

import com.bumptech.glide.request.BannerAdRequest;
import com.facebook.internal.o_J44PX;

import unnamed.LifecycleRegistry;

/**
 * Shows a slot's ad in a view whose context only wraps its Activity; leaves that Activity's
 * requests once the Activity is destroyed.
 */
public class WrappedContextBannerAdRequest extends BannerAdRequest {
    private final LifecycleRegistry lifecycle;

    private WrappedContextBannerAdRequest(o_J44PX def, ViewGroup container, LifecycleRegistry lifecycle, int animRes) {
        super(def, container, animRes);
        this.lifecycle = lifecycle;
    }

    public static WrappedContextBannerAdRequest create(o_J44PX def, ViewGroup container, LifecycleRegistry lifecycle, int animRes) {
        WrappedContextBannerAdRequest request = new WrappedContextBannerAdRequest(def, container, lifecycle, animRes);
        request.load();
        return request;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.remove(this);
    }
}
