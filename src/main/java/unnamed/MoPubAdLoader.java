/*
 * Requests an ad in one of four MoPub formats and reports the outcome to the AdLoader2 base. On
 * success it stores a format-specific wrapper in adUnit and calls onReady; on error it calls
 * onFailed with the MoPub error code text. Later shown, clicked and closed events go through
 * notifyShown, notifyClicked and notifyClosed. Banner and interstitial work runs entirely in a
 * mainHandler post, native builds its request on the calling thread and posts only makeRequest,
 * and rewarded video runs wholly on the calling thread. adRequestInfo supplies the ad unit id for
 * every format, and adSession supplies context, placement and native options.
 */
package unnamed;

import android.app.Activity;
import android.location.Location;
import android.support.annotation.NonNull;
import android.view.View;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.request.base.WaitingActivity;
import com.calleto.android.DebugLog;

import java.util.EnumSet;
import java.util.Set;

/**
 * Loads MoPub banner, native, interstitial and rewarded video ads.
 */
public class MoPubAdLoader extends com.dalralor.ness.request.base.AdLoader2 {

    /**
     * Stores the config in the inherited adRequestInfo field, which every load method reads for
     * its ad unit id.
     */
    public MoPubAdLoader(AdConfig adConfig) {
        this.adRequestInfo = adConfig;
    }

    @Override
    protected boolean canLoad() {
        // When the library check fails, the failure is logged and handed to AdFailureHandler with
        // null before false is returned.
        if (!ClassAvailabilityChecker.isTertiaryLibAvailable()) {
            DebugLog.log(NessStringDecryptor.decrypt(""),
                    NessStringDecryptor.decrypt(""));
            AdFailureHandler.handle(null);
            return false;
        }
        return true;
    }

    @Override
    protected void loadBanner() {
        // The view is created, configured and loaded inside the post, so loadBanner returns before
        // the view exists, and adUnit is set only later from onBannerLoaded.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final MoPubView bannerView = new MoPubView(adSession.getContext());
                bannerView.setAdUnitId(adRequestInfo.getAdUnitId());
                bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                        // The wrapper is built from the captured bannerView, not from the callback
                        // argument.
                        adUnit = new MoPubBannerHolder(bannerView);
                        MoPubAdLoader.super.onReady();
                    }

                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                        MoPubAdLoader.super.onFailed(errorCode.toString());
                    }

                    @Override
                    public void onBannerClicked(MoPubView banner) {
                        MoPubAdLoader.super.notifyClicked();
                    }

                    @Override
                    public void onBannerExpanded(MoPubView banner) {
                        // An expanded banner counts as a shown event, while a collapse reports
                        // nothing.
                        MoPubAdLoader.super.notifyShown();
                    }

                    @Override
                    public void onBannerCollapsed(MoPubView banner) {

                    }
                });
                bannerView.loadAd();
            }
        });
    }

    @Override
    protected void loadNative() {
        // A null display config leaves keywords and renderer null, which ends at the renderer
        // check below, so options is non-null for every step after it. The keywords value is read
        // from the options' adUnitId field.
        final NativeAdOptions options = adSession.getDisplayConfig();
        final String keywords = options != null ? options.adUnitId : null;
        MoPubAdRenderer renderer = options != null ? options.adRenderer : null;
        if (renderer == null) {
            DebugLog.log(NessStringDecryptor.decrypt(""),
                    NessStringDecryptor.decrypt("") + adSession.getPlacement(),
                    NessStringDecryptor.decrypt(""));
            super.onFailed(NessStringDecryptor.decrypt(""));
            return;
        }
        // When no asset set is configured, six assets are requested: title, text, call-to-action
        // text, main image, icon image and star rating.
        final EnumSet<RequestParameters.NativeAdAsset> assetSet = options.desiredAssets != null
                ? options.desiredAssets
                : EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.STAR_RATING);
        final Location location = options.location;
        final MoPubNative moPubNative = new MoPubNative(adSession.getContext(), adRequestInfo.getAdUnitId(),
                new MoPubNative.MoPubNativeNetworkListener() {
                    // Whichever of onNativeLoad or onNativeFail arrives first sets this flag. As a
                    // result, onReady or onFailed fires at most once for this listener, even if
                    // MoPub calls back again.
                    private boolean loaded = false;

                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        if (loaded) {
                            return;
                        }
                        loaded = true;
                        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                            @Override
                            public void onImpression(View view) {
                                MoPubAdLoader.super.notifyShown();
                            }

                            @Override
                            public void onClick(View view) {
                                MoPubAdLoader.super.notifyClicked();
                            }
                        });
                        // The event listener is attached before adUnit is set and onReady is
                        // called, so impressions and clicks after readiness are forwarded.
                        adUnit = new NativeAdStyleItem(nativeAd);
                        MoPubAdLoader.super.onReady();
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        if (loaded) {
                            return;
                        }
                        loaded = true;
                        MoPubAdLoader.super.onFailed(errorCode.toString());

                    }
                });
        // The renderer is registered on the calling thread before makeRequest is posted to the
        // main handler.
        moPubNative.registerAdRenderer(renderer);
        final RequestParameters requestParameters = new RequestParameters.Builder()
                .keywords(keywords)
                .location(location)
                .desiredAssets(assetSet)
                .build();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                moPubNative.makeRequest(requestParameters);
            }
        });

    }

    /**
     * Interstitial ads are loaded with the current waiting activity.
     */
    @Override
    protected void loadInterstitial() {
        // prepareLoad runs before the activity lookup, and none of the other load methods here
        // call it.
        prepareLoad();
        // A null waiting activity fails the load at once without posting anything, and the log
        // line here is written only when DebugLog is enabled.
        final Activity activity = WaitingActivity.getInstance();
        if (activity == null) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(NessStringDecryptor.decrypt(""),
                        NessStringDecryptor.decrypt("") + adSession.getPlacement(),
                        NessStringDecryptor.decrypt(""));
            }
            super.onFailed(NessStringDecryptor.decrypt(""));
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final MoPubInterstitial interstitial = new MoPubInterstitial(activity,
                        adRequestInfo.getAdUnitId());
                interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial loadedInterstitial) {
                        // adUnit wraps the interstitial captured from the enclosing scope, which
                        // is the same object the listener was set on.
                        adUnit = new MoPubInterstitialAdapter(interstitial);
                        MoPubAdLoader.super.onReady();
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        MoPubAdLoader.super.onFailed(errorCode.toString());
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        MoPubAdLoader.super.notifyShown();
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        MoPubAdLoader.super.notifyClicked();
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        MoPubAdLoader.super.notifyClosed();
                    }
                });
                interstitial.load();
            }
        });
    }

    /**
     * Loading of rewarded video ad requires Activity context always.
     */
    @Override
    protected void loadRewardedVideo() {
        // Only an Activity context qualifies. Any other context, such as an application context,
        // fails the load before MoPub is called.
        Activity context = adSession.getContext() instanceof Activity
                ? (Activity) adSession.getContext() : null;
        if (context == null) {
            DebugLog.log(NessStringDecryptor.decrypt(""),
                    NessStringDecryptor.decrypt("") + adSession.getPlacement(),
                    NessStringDecryptor.decrypt(""));
            super.onFailed(NessStringDecryptor.decrypt(""));
            return;
        }

        // MoPub.onCreate receives the activity before the listener is set and the video is
        // requested.
        MoPub.onCreate(context);
        // The listener is installed through the static MoPubRewardedVideos API rather than on a
        // per-request object.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            private boolean loaded = false;

            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                // The adUnitId argument is not compared with this loader's id, so the first
                // success or failure callback decides the outcome.
                if (loaded) {
                    return;
                }
                loaded = true;
                // The holder keeps only the ad unit id, not a video object.
                adUnit = new RewardedAdHolder(adRequestInfo.getAdUnitId());
                MoPubAdLoader.super.onReady();
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                if (loaded) {
                    return;
                }
                loaded = true;
                MoPubAdLoader.super.onFailed(errorCode.toString());
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                MoPubAdLoader.super.notifyShown();
            }

            // Playback errors produce no notification to the base class.
            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                MoPubAdLoader.super.notifyClicked();
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                MoPubAdLoader.super.notifyClosed();
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                // Completion is reported as notifyVideoEnded(false), and the reward object is not
                // read.
                MoPubAdLoader.super.notifyVideoEnded(false);
            }
        });
        MoPubRewardedVideos.loadRewardedVideo(adRequestInfo.getAdUnitId());
    }
}
