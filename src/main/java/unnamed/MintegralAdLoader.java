/*
 * Loads Mintegral ads for the AdLoader2 base class and reports their lifecycle back to it. canLoad
 * first rejects the request when the required library is missing or the device runs API level 26.
 * Native and interstitial loads each build a Mintegral handler, wrap it in an ad object and
 * register a listener whose load success stores that object in adUnit before calling onReady,
 * while load errors go to onFailed and show, close and click events go to the matching notify
 * methods. Banner and rewarded-video loads do nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.request.base.AdLoader2;
import com.dalralor.ness.request.base.WaitingActivity;
import com.calleto.android.DebugLog;

import java.util.HashMap;
import java.util.List;

public class MintegralAdLoader extends AdLoader2 {

    /**
     * The config is kept in the inherited adRequestInfo field, which supplies the ad unit id and
     * style to every load path.
     */
    public MintegralAdLoader(AdConfig config) {
        adRequestInfo = config;
    }

    @Override
    protected boolean canLoad() {
        // Both rejections log and pass null to AdFailureHandler before returning false.
        if (!ClassAvailabilityChecker.isQuinaryLibAvailable()) {
            DebugLog.log(
                NessStringDecryptor.decrypt(""),
                NessStringDecryptor.decrypt(""));

            AdFailureHandler.handle(null);

            return false;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Loading is refused on API level 26
            DebugLog.log(
                NessStringDecryptor.decrypt(""),
                NessStringDecryptor.decrypt(""));
            AdFailureHandler.handle(null);
            return false;
        }

        return true;
    }

    @Override
    protected void loadBanner() {
    }

    @Override
    protected void loadRewardedVideo() {
    }

    @Override
    protected void loadNative() {
        // The native properties are built from the configured ad unit id, and the handler runs
        // against the session's context.
        final MtgNativeHandler nativeHandler =
            new MtgNativeHandler(
                MtgNativeHandler.getNativeProperties(adRequestInfo.getAdUnitId()),
                adSession.getContext());

        final MtgNativeAd nativeAd = new MtgNativeAd(nativeHandler);

        nativeHandler.setAdListener(
            new NativeListener.NativeAdListener() {

                @Override
                public void onAdLoaded(List<Campaign> list, int loopCount) {
                    // Only the first returned campaign is kept, and adUnit is set before onReady
                    // so the ready ad is in place when the base class is told; an empty list would
                    // throw here.
                    nativeAd.campaign = list.get(0);
                    adUnit = nativeAd;

                    MintegralAdLoader.super.onReady();
                }

                @Override
                public void onAdLoadError(String msg) {
                    MintegralAdLoader.super.onFailed(msg);
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    // The clicked campaign replaces the stored one before the click is reported,
                    // so the native ad reflects what was tapped.
                    nativeAd.campaign = campaign;
                    MintegralAdLoader.super.notifyClicked();
                }

                @Override
                public void onLoggingImpression(int adSourceType) {
                }
            });

        nativeHandler.load();
    }

    @Override
    protected void loadInterstitial() {
        // The configured style chooses between the plain interstitial handler and the interstitial
        // video handler.
        if (adRequestInfo.getStyle().isMtgInterstitial()) {
            getTimeoutMillis();
        } else {
            loadInterstitialVideo();
        }
    }

    /**
     * Builds a plain Mintegral interstitial from a property map holding the configured ad unit id
     * and starts its preload; results arrive through the listener registered before preload is
     * called.
     */
    private void getTimeoutMillis() {
        HashMap<String, Object> properties = new HashMap<>();

        properties.put(NessStringDecryptor.decrypt(""), adRequestInfo.getAdUnitId());

        final MTGInterstitialHandler interstitialHandler =
            new MTGInterstitialHandler(adSession.getContext(), properties);

        final MintegralInterstitialAd interstitialAd =
            new MintegralInterstitialAd(interstitialHandler);

        // A show failure reports nothing to the base class; only load results and show, close and
        // click events are forwarded.
        interstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                adUnit = interstitialAd;

                MintegralAdLoader.super.onReady();
            }

            @Override
            public void onInterstitialLoadFail(String erroMsg) {
                MintegralAdLoader.super.onFailed(erroMsg);
            }

            @Override
            public void onInterstitialShowSuccess() {
                MintegralAdLoader.super.notifyShown();
            }

            @Override
            public void onInterstitialShowFail(String errorMsg) {

            }

            @Override
            public void onInterstitialClosed() {
                MintegralAdLoader.super.notifyClosed();
            }

            @Override
            public void onInterstitialAdClick() {
                MintegralAdLoader.super.notifyClicked();
            }
        });

        interstitialHandler.preload();
    }

    private void loadInterstitialVideo() {
        // prepareLoad runs on the calling thread and the activity is read once here; the video
        // handler itself is created inside the task posted to mainHandler.
        prepareLoad();

        final Activity activity = WaitingActivity.getInstance();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(
                    NessStringDecryptor.decrypt(""),
                    NessStringDecryptor.decrypt("")
                        + adSession.getPlacement(),
                    NessStringDecryptor.decrypt("")
                        + activity);
                // The video handler is built from an activity, so without a waiting activity the
                // load fails at once instead of creating a handler.
                if (activity == null) {
                    if (DebugLog.isEnabled()) {
                        logAdEvent(
                            NessStringDecryptor.decrypt(""),
                            adRequestInfo.getStyle());
                    }

                    MintegralAdLoader.super.onFailed(
                        NessStringDecryptor.decrypt(""));
                } else {
                    final MTGInterstitialVideoHandler videoHandler =
                        new MTGInterstitialVideoHandler(
                            activity, adRequestInfo.getAdUnitId());

                    final MintegralVideoAd videoAd =
                        new MintegralVideoAd(videoHandler);

                    videoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                        // onLoadSuccess is ignored: the ad becomes ready only when
                        // onVideoLoadSuccess reports that the video itself loaded.
                        @Override
                        public void onLoadSuccess(String unitId) {
                        }

                        @Override
                        public void onVideoLoadSuccess(String unitId) {
                            adUnit = videoAd;

                            MintegralAdLoader.super.onReady();
                        }

                        @Override
                        public void onVideoLoadFail(String errorMsg) {
                            MintegralAdLoader.super.onFailed(errorMsg);
                        }

                        @Override
                        public void onAdShow() {
                            MintegralAdLoader.super.notifyShown();
                        }

                        @Override
                        public void onShowFail(String errorMsg) {
                        }

                        @Override
                        public void onAdClose(boolean isCompleteView) {
                            // The close is reported whether or not the video was watched to the
                            // end; isCompleteView is not used.
                            MintegralAdLoader.super.notifyClosed();
                        }

                        @Override
                        public void onVideoAdClicked(String unitId) {
                            MintegralAdLoader.super.notifyClicked();
                        }

						@Override
						public void onVideoComplete(String unitId) {
						}

                        @Override
                        public void onEndcardShow(String unitId) {
                        }
                    });

                    videoHandler.load();
                }
            }
        });
    }
}
