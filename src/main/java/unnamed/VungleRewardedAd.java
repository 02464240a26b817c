/*
 * Loads a Vungle ad for the placement named in its AdConfig and reports the outcome through
 * AdLoader2's onReady and onFailed. Only the interstitial method has a body; native, banner and
 * rewarded-video loads are empty. If the SDK is not initialized yet, it initializes with an app id
 * read from configuration and takes the first auto-cached placement as the load result. Otherwise
 * it requests the placement directly. The completed flag stops the load callbacks from reporting
 * again after the first one. The play callback forwards start, click and close events.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dalralor.ness.StringDecryptor;
import com.dalralor.ness.request.base.AdLoader2;
import com.calleto.android.ConfigReader;
import com.calleto.android.DebugLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleRewardedAd extends AdLoader2 {
    /**
     * Set by the first ready or failure result from the load callbacks; later callbacks see it and
     * return early.
     */
    private boolean completed;


    public VungleRewardedAd(AdConfig AdInfo) {
        this.completed = false;
        this.adRequestInfo = AdInfo;
    }

    @Override
    protected boolean canLoad() {
        // If the availability check fails, a warning is logged, the failure handler is called, and
        // the load does not start.
        if (!ClassAvailabilityChecker.isSingleClassBAvailable()) {
            DebugLog.warn(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            AdFailureHandler.handle(null);
            return false;
        } else
            return true;
    }

    @Override
    protected void loadNative() {}

    @Override
    protected void loadBanner() {}

    @Override
    protected void loadRewardedVideo() {}

    @Override
    protected void loadInterstitial() {
        final VungleAdRequest request = new VungleAdRequest(this.adRequestInfo.getAdUnitId());
        // Playback callbacks: start reports shown, end reports a click only when the
        // call-to-action was tapped and then always reports closed, and playback errors are
        // ignored.
        request.playCallback = new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
                notifyShown();
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                if (isCTAClicked) {
                    notifyClicked();
                }
                notifyClosed();
            }

            @Override
            public void onError(String id, Throwable throwable) {
            }
        };
        if (!Vungle.isInitialized()) {
            String appId = getAppId(AdEnvironment.getContext());
            // Without an app id, initialization is skipped and the load fails at once.
            if (TextUtils.isEmpty(appId)){
                super.onFailed(StringDecryptor.decrypt( "" ));
                return;
            }
            Vungle.init(getAppId(AdEnvironment.getContext()), AdEnvironment.getContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    DebugLog.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + Vungle.getValidPlacements());
                }

                @Override
                public void onError(Throwable throwable) {
                    DebugLog.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + throwable);
                    // Initialization errors fail the load without checking or setting completed.
                    VungleRewardedAd.super.onFailed(throwable.getMessage());
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    DebugLog.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + placementId);
                    if (VungleRewardedAd.this.completed) {
                        return;
                    }

                    VungleRewardedAd.this.completed = true;
                    // The first auto-cached placement decides the result. It must match this ad
                    // unit, or the load fails, and a matching placement that arrives later is
                    // ignored because completed is already true.
                    if (placementId.equals(VungleRewardedAd.this.adRequestInfo.getAdUnitId())) {
                        VungleRewardedAd.this.adUnit = request;
                        VungleRewardedAd.super.onReady();
                    } else {
                        VungleRewardedAd.super.onFailed(StringDecryptor.decrypt("") + placementId + StringDecryptor.decrypt(""));
                    }

                }
            });
        } else {
            LoadAdCallback loadCallback = new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    DebugLog.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + placementId);
                    if (VungleRewardedAd.this.completed) {
                        return;
                    }

                    VungleRewardedAd.this.completed = true;
                    // The request is stored as adUnit before onReady, so it is already in place
                    // when readiness is reported.
                    VungleRewardedAd.this.adUnit = request;
                    VungleRewardedAd.super.onReady();
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    // Any error after a successful load, or a second error, is dropped.
                    if (VungleRewardedAd.this.completed) {
                        return;
                    }

                    VungleRewardedAd.this.completed = true;
                    VungleRewardedAd.super.onFailed(throwable.getMessage());
                }
            };
            Vungle.loadAd(this.adRequestInfo.getAdUnitId(), loadCallback);
        }

    }

    public String getAppId(Context context) {
        // Reads the app id from the configuration returned by ConfigReader; the caller treats an
        // empty result as having no app id.
        return ConfigReader.read(context).optString(StringDecryptor.decrypt(""));
    }
}
