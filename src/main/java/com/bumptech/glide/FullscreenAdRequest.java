package com.bumptech.glide;

import android.app.Activity;

import com.bumptech.glide.load.engine.AdRequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.AdFacade;
import com.bumptech.glide.load.engine.bitmap_recycle.PlacementSlot;
import com.facebook.internal.PlacementDefinition;

import unnamed.AdInfo;
import unnamed.AdSlot;
import unnamed.EmptyAdListener;
import unnamed.LifecycleListener;
import unnamed.LoadCallback;
import unnamed.VisibilityListener;

/**
 * Shows a slot's full-screen ad (interstitial or rewarded video) from an Activity: at once if
 * the slot has one, otherwise behind a loading dialog once it is loaded. The visibility listener
 * hears whether the video played through (onVisibilityChanged) and when the ad is gone or none
 * came (onDismiss).
 */
public class FullscreenAdRequest extends EmptyAdListener implements LifecycleListener, LoadCallback {
    private final PlacementDefinition def;
    private final Activity activity;
    private final String sessionId;
    private VisibilityListener visibilityListener;
    private LoadCallback loadCallback;
    private com.bumptech.glide.request.target.LoadingDialog loading;
    private int requestId;
    private boolean waiting;
    private boolean destroyed;

    private FullscreenAdRequest(PlacementDefinition def, Activity activity, String sessionId) {
        this.def = def;
        this.activity = activity;
        this.sessionId = sessionId;
    }

    /** The key a request for this slot is kept under in its Activity. */
    public static String keyOf(int placementId) {
        return "fullscreen@" + placementId;
    }

    public static FullscreenAdRequest create(PlacementDefinition def, Activity activity, String sessionId) {
        return new FullscreenAdRequest(def, activity, sessionId);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setLoadCallback(LoadCallback callback) {
        loadCallback = callback;
    }

    /**
     * Shows the slot's ad, loading it first if needed; false when the slot can't be set up.
     */
    public boolean show() {
        if (destroyed || !def.isEnabled()) return false;
        if (showIfLoaded(def)) return true;
        if (!waiting) {
            waiting = true;
            if (loading == null) loading = new com.bumptech.glide.request.target.LoadingDialog(activity, false);
            loading.show();
            AdFacade.load(def);
            slot().load(this);
        }
        return true;
    }

    /**
     * Like show(), for the given request of the caller.
     */
    public boolean show(int requestId) {
        this.requestId = requestId;
        return show();
    }

    /**
     * Shows the slot's ad if it has one; true when it is shown.
     */
    public boolean showIfLoaded(PlacementDefinition def) {
        AdInfo ad = com.facebook.internal.AdCore.getInstance().getAd(def.id);
        if (ad == null || activity.isFinishing()) return false;
        AdSlot adSlot = ad.getAdSlot();
        slot().addListener(this);
        boolean shown = adSlot != null && adSlot.show();
        if (!shown) slot().removeListener(this);
        return shown;
    }

    private PlacementSlot slot() {
        return com.facebook.internal.AdCore.getInstance().slot(def.id);
    }

    private void hideLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    private void finish() {
        slot().removeListener(this);
        AdRequestManager requests = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requests != null) requests.getLifecycle().remove(this);
        if (visibilityListener != null) visibilityListener.onDismiss();
    }

    @Override
    public void onSuccess() {
        waiting = false;
        hideLoading();
        if (loadCallback != null) loadCallback.onSuccess();
        if (destroyed || !showIfLoaded(def)) finish();
    }

    @Override
    public void onFailure() {
        waiting = false;
        hideLoading();
        if (loadCallback != null) loadCallback.onFailure();
        if (!destroyed) finish();
    }

    @Override
    public void onAdFinish(boolean completed, org.greenrobot.eventbus.PlacementStrategy placement, AdInfo adInfo) {
        if (visibilityListener != null) visibilityListener.onVisibilityChanged(completed);
    }

    @Override
    public void onAdClose(org.greenrobot.eventbus.PlacementStrategy placement, AdInfo adInfo) {
        finish();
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
        hideLoading();
        slot().removeListener(this);
    }

    @Override
    public String getKey() {
        return keyOf(def.id);
    }

    @Override
    public String toString() {
        return getKey() + " #" + requestId + " in session " + sessionId;
    }
}
