package com.bumptech.glide.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.AdFacade;
import com.facebook.internal.PlacementDefinition;

import defpackage.AdPlacementView;
import unnamed.AdInfo;
import unnamed.LifecycleListener;
import unnamed.LoadCallback;

/**
 * Shows a slot's banner or native ad in a container: the ad view (AdPlacementView, from the
 * placement's parent layout) replaces the container's views, with the given animation. Kept per Activity under
 * the slot and container, and shows the slot's ad once one is loaded.
 */
public class BannerAdRequest implements LifecycleListener, LoadCallback {
    protected final PlacementDefinition def;
    protected final ViewGroup container;
    private final int animRes;
    private final String key;
    private AdInfo shown;
    private boolean waiting;
    private boolean destroyed;

    protected BannerAdRequest(PlacementDefinition def, ViewGroup container, int animRes) {
        this.def = def;
        this.container = container;
        this.animRes = animRes;
        this.key = keyOf(container, def.id);
    }

    /** The key a request for this slot and container is kept under. */
    public static String keyOf(ViewGroup container, int placementId) {
        return placementId + "@" + System.identityHashCode(container);
    }

    public static BannerAdRequest create(PlacementDefinition def, ViewGroup container, int animRes) {
        BannerAdRequest request = new BannerAdRequest(def, container, animRes);
        request.load();
        return request;
    }

    /**
     * Sets the slot up and starts its load if needed, then waits for its ad.
     */
    protected void load() {
        if (waiting || destroyed || !def.isEnabled()) return;
        waiting = true;
        AdFacade.load(def);
        com.facebook.internal.AdCore.getInstance().slot(def.id).load(this);
    }

    /**
     * Shows the ad in the container; with no ad, waits for the slot to load one.
     */
    public void show(AdInfo ad) {
        if (destroyed) return;
        if (ad == null) {
            load();
            return;
        }
        if (ad == shown) return;
        Context context = container.getContext();
        AdPlacementView view = (AdPlacementView) LayoutInflater.from(context).inflate(def.large
                ? AdFacade.getBigParentLayout(context, def) : AdFacade.getSmallParentLayout(context, def), container, false);
        container.removeAllViews();
        view.bindAd(ad, 0, container, 0, 0);
        container.setVisibility(View.VISIBLE);
        if (animRes != 0) container.startAnimation(AnimationUtils.loadAnimation(context, animRes));
        shown = ad;
    }

    @Override
    public void onSuccess() {
        waiting = false;
        show(com.facebook.internal.AdCore.getInstance().getAd(def.id, false));
    }

    @Override
    public void onFailure() {
        waiting = false;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }

    @Override
    public String getKey() {
        return key;
    }
}
