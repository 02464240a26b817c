/*
 * Runs one ad slot's life: configure must run before load does anything, then load builds a
 * request, picks a loader from the source id of the config's style, and waits for that loader to
 * report back through the AdCallback methods. Each report is matched to the current loader or to
 * the held or on-screen ad by loader identity. Load results go to queued LoadCallbacks, and show,
 * click, close and finish events go to the listeners. A full-screen ad moves from ad to showing
 * when shown, and is cleared, destroyed and optionally reloaded when closed.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.app.Activity;
import android.content.Context;

import com.calleto.android.DebugLog;
import com.dalralor.ness.data.AdRequest2;
import com.dalralor.ness.data.AdStyle;
import com.dalralor.ness.request.base.AdLoader2;
import com.dalralor.ness.request.base.WaitingActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdCallback;
import unnamed.AdConfig;
import unnamed.AdEnvironment;
import unnamed.AdEventListener;
import unnamed.AdInfo;
import unnamed.AdLoadRequest;
import unnamed.AdLoaderController;
import unnamed.AppLovinAdLoader;
import unnamed.ConfigSubscriber;
import unnamed.FacebookAdTask;
import unnamed.LoadCallback;
import unnamed.MintegralAdLoader;
import unnamed.MoPubAdLoader;
import unnamed.UnityAdTask;
import unnamed.VungleRewardedAd;

/**
 * One ad slot: its strategy and check chain (set up by the module registered for it), the
 * listeners registered for its id, and its ad. A load runs through the loader for the style of
 * the slot's config; what the loader reports goes to the listeners.
 */
public class PlacementSlot implements AdCallback {
    public static final String TAG = "AdSlot";

    private final int placementId;
    private org.greenrobot.eventbus.PlacementStrategy strategy;
    private com.bumptech.glide.load.FrequencyCheck checks;
    /**
     * Copy-on-write lists let a listener or callback be added or removed while an event loop is
     * iterating them.
     */
    private final List<AdEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Each queued callback hears exactly one onSuccess or onFailure, after which the list is
     * cleared.
     */
    private final List<LoadCallback> waiting = new CopyOnWriteArrayList<>();
    /**
     * Non-null while a load is in flight and also after it succeeds, so load() will not start a
     * second loader. It is cleared on failure, on destroy, or when a full-screen ad closes.
     */
    private AdLoader2 loader;
    // loaded and not shown yet
    private AdInfo ad;
    // a full-screen ad on screen, until it is closed
    private AdInfo showing;

    public PlacementSlot(int placementId) {
        this.placementId = placementId;
    }

    /**
     * Sets the strategy up through the subscriber the first time, afterwards updates it (and the
     * limits the checks read).
     */
    public void configure(ConfigSubscriber subscriber) {
        // On the first call there is no strategy for the checks to refresh from; later calls
        // update the same strategy object in place.
        if (strategy == null) {
            strategy = new org.greenrobot.eventbus.PlacementStrategy();
            subscriber.updateConfig(strategy);
        } else {
            subscriber.updateConfig(strategy);
            if (checks != null) checks.update(strategy);
        }
    }

    public void setChecks(com.bumptech.glide.load.FrequencyCheck checks) {
        this.checks = checks;
    }

    public boolean isConfigured() {
        return strategy != null;
    }

    public org.greenrobot.eventbus.PlacementStrategy getStrategy() {
        return strategy;
    }

    public void addListener(AdEventListener listener) {
        // Null and duplicate listeners are ignored, so a listener hears each event once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(AdEventListener listener) {
        listeners.remove(listener);
    }

    /** Whether the show limits allow an ad now. */
    public boolean check() {
        // With no chain set, every show is allowed.
        return checks == null || checks.isAllowed();
    }

    public AdInfo getAd() {
        return ad;
    }

    /**
     * Starts a load unless the slot has an ad or is loading one; the callback, if any, hears
     * whether an ad is there.
     */
    public void load(LoadCallback callback) {
        // A caller arriving while an ad is held is answered at once and not queued. Otherwise it
        // is queued even if a load is already running, and hears that load's outcome.
        if (callback != null) {
            if (ad != null) {
                callback.onSuccess();
                return;
            }
            waiting.add(callback);
        }
        // When the slot is not configured or has no config, queued callbacks stay waiting until a
        // later load result or destroy().
        if (ad != null || loader != null || strategy == null || strategy.getConfig() == null) return;

        AdConfig config = strategy.getConfig();
        Context context = com.facebook.internal.AdCore.getContext();
        Activity activity = WaitingActivity.getInstance();
        AdRequest2 request = new AdRequest2.Builder(context, placementId, this)
                .setActivity(activity)
                .setPlacement(strategy.getName())
                .setStyles(Collections.singletonList(config.getStyle()))
                .setNetworkConfig(strategy.getAdSizeConfig())
                .setTargeting(strategy.getAdSizeHolder())
                .build();
        AdEnvironment.set(request, strategy.getAppLovinSizeHolder());
        // Assigned before loader.load so that a result reported during that call passes the from
        // == loader test.
        loader = newLoader(config);
        if (DebugLog.isEnabled()) DebugLog.log(TAG, "load " + strategy);
        for (AdEventListener listener : listeners) listener.onAdRequest(strategy);
        loader.load(request);
    }

    /** Drops the ad and any load in flight; waiting requests hear of no ad. */
    public void destroy() {
        // Any later report from the dropped loader fails the from == loader test and is ignored.
        if (loader != null) loader.destroy();
        loader = null;
        ad = null;
        failWaiting();
    }

    private static AdLoader2 newLoader(AdConfig config) {
        // Any unlisted source id falls through to AdLoadRequest.
        switch (config.getStyle().getSourceId()) {
            case AdStyle.Source.ADMOB:
                return new AdLoaderController(config);
            case AdStyle.Source.FACEBOOK:
                return new FacebookAdTask(config);
            case AdStyle.Source.MOPUB:
                return new MoPubAdLoader(config);
            case AdStyle.Source.APPLOVIN:
                return new AppLovinAdLoader(config);
            case AdStyle.Source.MINTEGRAL:
                return new MintegralAdLoader(config);
            case AdStyle.Source.UNITY:
                return new UnityAdTask(config);
            case AdStyle.Source.VUNGLE:
                return new VungleRewardedAd(config);
            default:
                return new AdLoadRequest(config);
        }
    }

    /**
     * Yields null for a loader that owns neither ad; listeners then receive a null AdInfo.
     */
    private AdInfo infoOf(AdLoader2 from) {
        if (ad != null && ad.getLoader() == from) return ad;
        if (showing != null && showing.getLoader() == from) return showing;
        return null;
    }

    private void failWaiting() {
        for (LoadCallback callback : waiting) callback.onFailure();
        waiting.clear();
    }

    @Override
    public void onAdLoaded(AdLoader2 from) {
        // Ignores results from a loader that is no longer current, such as one dropped by
        // destroy().
        if (from != loader) return;
        ad = new AdInfo(from);
        for (LoadCallback callback : waiting) callback.onSuccess();
        waiting.clear();
    }

    @Override
    public void onAdFailed(AdLoader2 from, String reason) {
        if (from != loader) return;
        loader = null;
        for (AdEventListener listener : listeners) listener.onAdFail(reason, strategy);
        failWaiting();
    }

    @Override
    public void onAdShown(AdLoader2 from) {
        AdInfo info = infoOf(from);
        // When markShown returns false, the event is dropped, so neither the checks nor the
        // listeners hear it.
        if (info == null || !info.markShown()) return;
        // Only the held full-screen ad moves to showing; a banner or native ad stays in ad and can
        // be shown again.
        if (info == ad && from.getConfig().getStyle().isInterstitial()) {
            // a full-screen ad is used up once shown
            showing = ad;
            ad = null;
        }
        if (checks != null) checks.onShown();
        for (AdEventListener listener : listeners) listener.onAdShow(strategy, info);
    }

    @Override
    public void onAdClicked(AdLoader2 from) {
        AdInfo info = infoOf(from);
        for (AdEventListener listener : listeners) listener.onAdClick(strategy, info);
    }

    @Override
    public void onAdClosed(AdLoader2 from) {
        AdInfo info = infoOf(from);
        for (AdEventListener listener : listeners) listener.onAdClose(strategy, info);
        // For other styles a close only notifies listeners; the ad and loader stay in place.
        if (!from.getConfig().getStyle().isInterstitial()) return;
        if (showing == info) showing = null;
        if (ad == info) ad = null;
        // Clearing the loader here lets the load(null) below start a fresh loader instead of
        // returning early.
        if (loader == from) loader = null;
        from.destroy();
        if (strategy.isReloadOnClose()) load(null);
    }

    @Override
    public void onAdFinished(AdLoader2 from, boolean completed) {
        AdInfo info = infoOf(from);
        for (AdEventListener listener : listeners) listener.onAdFinish(completed, strategy, info);
        // Listeners always hear finish first; the reward follows only for a completed view.
        if (completed) {
            for (AdEventListener listener : listeners) listener.onRewarded(strategy, info);
        }
    }
}
