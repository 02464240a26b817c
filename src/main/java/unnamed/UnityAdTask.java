/*
 * Loads interstitial and rewarded video ads through the Unity Ads SDK for one AdConfig. Each load
 * method finds an Activity, wraps the placement in an ad slot and passes it, together with a
 * listener, to initUnityAds. If the SDK is uninitialized, initUnityAds starts it with the
 * configured game id; if it is already initialized, it reports readiness at once when the
 * placement is ready. The listener turns the first ready or error event into onReady or onFailed,
 * guarded by requestDone, which this class never resets. Start, click and finish events go to the
 * base-class notifications.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalralor.ness.StringDecoder;
import com.dalralor.ness.request.base.AdLoader2;
import com.dalralor.ness.request.base.WaitingActivity;
import com.calleto.android.DebugLog;
import com.calleto.android.ConfigReader;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdTask extends AdLoader2 {

    // set once the request has either delivered an ad or failed
    private boolean requestDone = false;


    public UnityAdTask(AdConfig adConfig) {
        this.adRequestInfo = adConfig;
    }

    @Override
    protected boolean canLoad() {
        // Same gate as the other tasks but on the senary library: log, call AdFailureHandler with
        // null, return false.
        if (!ClassAvailabilityChecker.isSenaryLibAvailable()) {
            DebugLog.logError(StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""));
            AdFailureHandler.handle(null);
            return false;
        }
        return true;
    }

    @Override
    protected void loadBanner() {
    }

    @Override
    protected void loadNative() {
    }

    @Override
    protected void loadInterstitial() {
        prepareLoad();
        // The interstitial is shown from the Activity that WaitingActivity currently holds; with
        // none, the request fails at once, and the log line is written only when debug logging is
        // on.
        final Activity instance = WaitingActivity.getInstance();
        DebugLog.logInfo(StringDecoder.decrypt(""),
                StringDecoder.decrypt("") + AdEnvironment.getEnvironmentInfo(),
                StringDecoder.decrypt("") + instance);
        if (instance == null) {
            if (DebugLog.isEnabled()) {
                logAdEvent(StringDecoder.decrypt(""), this.adRequestInfo.getStyle());
            }
            super.onFailed(StringDecoder.decrypt(""));
            return;
        }
        final UnityInterstitialAd unityInterstitialAd = new UnityInterstitialAd(instance, this.adRequestInfo.getAdUnitId());
        initUnityAds(instance, unityInterstitialAd, new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsReady(String str) {
                // Only the first ready event for this request's own placement counts; an empty id,
                // another placement's id, or a repeat after requestDone is set is ignored.
                if (!UnityAdTask.this.requestDone && !TextUtils.isEmpty(str) && str.equals(UnityAdTask.this.adRequestInfo.getAdUnitId())) {
                    UnityAdTask.this.requestDone = true;
                    unityInterstitialAd.placementId = str;
                    UnityAdTask.this.adUnit = unityInterstitialAd;
                    UnityAdTask.super.onReady();
                }
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String str, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState2) {
            }

            // Start, click and finish are not gated by requestDone, so they keep reaching the base
            // class after the load result.
            @Override
            public void onUnityAdsStart(String str) {
                UnityAdTask.super.notifyShown();
            }

            @Override
            public void onUnityAdsClick(String str) {
                UnityAdTask.super.notifyClicked();
            }

            @Override
            public void onUnityAdsFinish(String str, UnityAds.FinishState finishState) {
                UnityAdTask.super.notifyClosed();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String str) {
                // An error after the ad was reported ready, or a second error, is dropped, so the
                // base class sees at most one load result.
                if (!UnityAdTask.this.requestDone) {
                    UnityAdTask.this.requestDone = true;
                    UnityAdTask.super.onFailed(unityAdsError.toString());
                }
            }
        });
    }

    @Override
    protected void loadRewardedVideo() {
        Activity activity;
        // Rewarded video needs the environment context itself to be an Activity; an application or
        // service context leaves activity null and fails the request.
        if (AdEnvironment.getContext() instanceof Activity) {
            activity = (Activity) AdEnvironment.getContext();
        } else {
            activity = null;
        }
        if (activity == null) {
            if (DebugLog.isEnabled()) {
                logAdEvent(StringDecoder.decrypt(""), this.adRequestInfo.getStyle());
            }
            super.onFailed(StringDecoder.decrypt(""));
            return;
        }
        final UnityActivityAdHolder unityActivityAdHolder = new UnityActivityAdHolder(this.adRequestInfo.getAdUnitId(), activity);
        initUnityAds(activity, unityActivityAdHolder, new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsReady(String str) {
                if (!UnityAdTask.this.requestDone && !TextUtils.isEmpty(str) && str.equals(UnityAdTask.this.adRequestInfo.getAdUnitId())) {
                    UnityAdTask.this.requestDone = true;
                    unityActivityAdHolder.placementId = str;
                    UnityAdTask.this.adUnit = unityActivityAdHolder;
                    UnityAdTask.super.onReady();
                }
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String str, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState2) {
            }

            @Override
            public void onUnityAdsStart(String str) {
                UnityAdTask.super.notifyShown();
            }

            @Override
            public void onUnityAdsClick(String str) {
                UnityAdTask.super.notifyClicked();
            }

            @Override
            public void onUnityAdsFinish(String str, UnityAds.FinishState finishState) {
                // The flag is true only for finish states other than COMPLETED and SKIPPED, such
                // as ERROR, so completed or skipped playback passes false; the close is reported
                // afterwards.
                UnityAdTask.super.notifyVideoEnded(finishState != UnityAds.FinishState.COMPLETED && finishState != UnityAds.FinishState.SKIPPED);
                UnityAdTask.super.notifyClosed();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String str) {
                if (!UnityAdTask.this.requestDone) {
                    UnityAdTask.this.requestDone = true;
                    UnityAdTask.super.onFailed(unityAdsError.toString());
                }
            }
        });
    }

    /**
     * Chooses its path by SDK state. Uninitialized with a game id, it registers the listener and
     * starts initialize, so readiness arrives later through onUnityAdsReady; with no game id the
     * request fails and is marked done. Initialized, setListener swaps the SDK's single global
     * listener to this request's listener, and a placement that is already ready is reported
     * through onReady with adSlot right away; otherwise the listener waits for its ready event.
     */
    private void initUnityAds(Activity activity, AdSlot adSlot, IUnityAdsListener iUnityAdsListener) {
        if (!UnityAds.isInitialized()) {
            String gameId = getGameId(AdEnvironment.getContext());
            if (!TextUtils.isEmpty(gameId)) {
                UnityAds.setListener(iUnityAdsListener);
                UnityAds.initialize(activity, gameId, iUnityAdsListener, false);
                return;
            } else {
                this.requestDone = true;
                super.onFailed(StringDecoder.decrypt(""));
                return;
            }
        }
        UnityAds.setListener(iUnityAdsListener);
        if (UnityAds.isReady(this.adRequestInfo.getAdUnitId())) {
            this.requestDone = true;
            this.adUnit = adSlot;
            super.onReady();
        }
    }

    /**
     * Takes the game id from the config that ConfigReader reads for the context; an empty result
     * makes initUnityAds fail the request.
     */
    private String getGameId(Context context) {
        return ConfigReader.read(context).optString(StringDecoder.decrypt(""));
    }
}
