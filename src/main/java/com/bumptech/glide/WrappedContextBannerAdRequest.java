package com.bumptech.glide;

import android.view.ViewGroup;

import com.bumptech.glide.request.BannerAdRequest;
import com.facebook.internal.PlacementDefinition;

import unnamed.LifecycleRegistry;

/**
 * Shows a slot's ad in a view whose context only wraps its Activity; leaves that Activity's
 * requests once the Activity is destroyed.
 */
public class WrappedContextBannerAdRequest extends BannerAdRequest {
    private final LifecycleRegistry lifecycle;

    private WrappedContextBannerAdRequest(PlacementDefinition def, ViewGroup container, LifecycleRegistry lifecycle, int animRes) {
        super(def, container, animRes);
        this.lifecycle = lifecycle;
    }

    public static WrappedContextBannerAdRequest create(PlacementDefinition def, ViewGroup container, LifecycleRegistry lifecycle, int animRes) {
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
