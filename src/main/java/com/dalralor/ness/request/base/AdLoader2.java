package com.dalralor.ness.request.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calleto.android.DebugLog;
import com.dalralor.ness.data.AdRequest2;
import com.dalralor.ness.data.AdStyle;
import com.dalralor.ness.reporter.AdEventReporter;

import unnamed.AdCallback;
import unnamed.AdConfig;
import unnamed.AdRefreshTimer;
import unnamed.AdRouter;
import unnamed.AdSlot;

/**
 * Base of the network loaders. load() runs the load method that fits the config's style; the
 * subclass answers through the callbacks below, which report each step and tell the request's
 * AdCallback: onReady (loaded, the ad is in adUnit), onFailed, notifyShown, notifyClicked,
 * notifyClosed, notifyVideoEnded(failed) (false when it played through).
 */
public abstract class AdLoader2 {
    private static final String TAG = "AdLoader";
    private static final long LOAD_TIMEOUT_MS = 30 * 1000L;
    private static final AdRouter reporter = new AdEventReporter();

    protected AdConfig adRequestInfo;
    protected AdRequest2 adSession;
    protected AdSlot adUnit;
    protected AdRouter adDispatcher = reporter;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdRefreshTimer timer;
    private boolean done;

    public AdConfig getConfig() {
        return adRequestInfo;
    }

    public AdRequest2 getRequest() {
        return adSession;
    }

    public AdSlot getAdUnit() {
        return adUnit;
    }

    /**
     * Requests an ad for the session; the answer comes through the session's AdCallback.
     */
    public void load(AdRequest2 session) {
        adSession = session;
        adDispatcher.reportRequest(adSession, adRequestInfo);
        if (!canLoad()) {
            onFailed(adRequestInfo.getStyle() + " unavailable");
            return;
        }
        timer = new AdRefreshTimer(adRequestInfo.getStyle());
        timer.schedule(LOAD_TIMEOUT_MS, new AdRefreshTimer.CountdownTask() {
            @Override
            public void onFire() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!done) {
                            adDispatcher.reportTimeout(adSession, adRequestInfo);
                            onFailed("timeout");
                        }
                    }
                });
            }
        }, null);
        AdStyle style = adRequestInfo.getStyle();
        if (style.isBanner()) {
            loadBanner();
        } else if (style.isNative()) {
            loadNative();
        } else if (style.isRewarded()) {
            loadRewardedVideo();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Stops waiting for the load and destroys a loaded ad.
     */
    public void destroy() {
        done = true;
        cancelTimer();
        if (adUnit != null) {
            adUnit.destroy();
            adUnit = null;
        }
    }

    /**
     * Whether this network can load now; when not, the load fails.
     */
    protected abstract boolean canLoad();

    protected abstract void loadBanner();

    protected abstract void loadNative();

    protected abstract void loadInterstitial();

    protected abstract void loadRewardedVideo();

    protected void onReady() {
        if (done) return;
        done = true;
        cancelTimer();
        adDispatcher.reportLoaded(adSession, adUnit, adRequestInfo);
        callback().onAdLoaded(this);
    }

    protected void onFailed(String reason) {
        if (done) return;
        done = true;
        cancelTimer();
        if (DebugLog.isEnabled()) DebugLog.log(TAG, adRequestInfo.getStyle() + " failed: " + reason);
        adDispatcher.reportLoadFailed(adSession, reason, adRequestInfo);
        callback().onAdFailed(this, reason);
    }

    /** The ad was clicked. */
    protected void notifyClicked() {
        adDispatcher.reportClicked(adSession, adRequestInfo);
        callback().onAdClicked(this);
    }

    /** The ad was shown. */
    protected void notifyShown() {
        adDispatcher.reportShown(adSession, adRequestInfo);
        callback().onAdShown(this);
    }

    /** The ad was closed. */
    protected void notifyClosed() {
        adDispatcher.reportClosed(adSession, adRequestInfo);
        callback().onAdClosed(this);
    }

    /**
     * A video ad ended.
     *
     * @param failed false when it played through
     */
    protected void notifyVideoEnded(boolean failed) {
        if (failed) {
            adDispatcher.reportSkipped(adSession, adRequestInfo);
        } else {
            adDispatcher.reportCompleted(adSession, adRequestInfo);
            adDispatcher.reportRewarded(adSession, adRequestInfo);
        }
        callback().onAdFinished(this, !failed);
    }

    /**
     * Loads that need an Activity use the one the request was started from, if any.
     */
    protected void prepareLoad() {
        Context context = adSession.getContext();
        if (context instanceof Activity) {
            WaitingActivity.set((Activity) context);
        }
    }

    protected void logAdEvent(String message, AdStyle style) {
        DebugLog.log(TAG, message + " " + style);
    }

    protected String getIndexedTag(int code) {
        return adRequestInfo.getStyle() + "#" + code;
    }

    protected Context getAppContext() {
        return adSession.getContext().getApplicationContext();
    }

    private AdCallback callback() {
        return adSession.getCallback();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
