/*
 * Loads banner, native, native banner, interstitial and rewarded video ads through the Facebook
 * Audience Network SDK for one AdConfig, held as the inherited adRequestInfo. Each load method
 * builds the SDK ad with the configured ad unit id, attaches a listener and calls loadAd. On
 * success the listener wraps the SDK object in a holder, stores it in adUnit and calls onReady.
 * Errors, clicks, impressions and closes go to the matching base-class notifications. canLoad
 * gates everything on the secondary library being present, and every format except the banner runs
 * its listener setup and loadAd through mainHandler.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdExtendedListener;
import com.dalralor.ness.StringDecoder;
import com.dalralor.ness.request.base.AdLoader2;
import com.calleto.android.DebugLog;

public class FacebookAdTask extends AdLoader2 {

    /**
     * Keeps the request description in the inherited adRequestInfo; every load method reads its ad
     * unit id and style from it.
     */
    public FacebookAdTask(AdConfig adConfig) {
        this.adRequestInfo = adConfig;
    }

    @Override
    protected boolean canLoad() {
        // A missing secondary library is logged and handed to AdFailureHandler with null before
        // false is returned; no SDK object is created on this path.
        if (!ClassAvailabilityChecker.isSecondaryLibAvailable()) {
            DebugLog.logError(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            AdFailureHandler.handle(null);
            return false;
        }
        return true;
    }


    @Override
    protected void loadBanner() {
        // The default is the height-90 banner size; with no AdSizeConfig, or one whose adSize is
        // null, this size is used.
        AdSize adSize = AdSize.BANNER_HEIGHT_90;
        AdSizeConfig adSizeConfig = AdEnvironment.getAdSizeConfig();
        // a configured size replaces the default banner height
        if (adSizeConfig != null && adSizeConfig.adSize != null) {
            adSize = adSizeConfig.adSize;
        }
        // The view is built and loaded on the calling thread, unlike the other formats, which post
        // their work to mainHandler.
        final AdView adView = new AdView(getAppContext(), this.adRequestInfo.getAdUnitId(), adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // adUnit is assigned before onReady runs, so by then it already holds the loaded
                // view wrapped in BannerAdHolder.
                FacebookAdTask.this.adUnit = new BannerAdHolder(adView);
                FacebookAdTask.super.onReady();
            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookAdTask.super.notifyClicked();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the SDK's error message text reaches onFailed; the AdError code is not
                // passed on.
                FacebookAdTask.super.onFailed(adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The SDK's impression log is what counts as shown, not the moment the view is
                // attached.
                FacebookAdTask.super.notifyShown();
            }
        });
        adView.loadAd();
    }

    @Override
    protected void loadNative() {
        // The style picks the request: a Facebook native style loads a NativeAd, a native banner
        // style loads a NativeBannerAd, and any other style goes to AdFailureHandler with null
        // without starting a request.
        if (this.adRequestInfo.getStyle().isFbNative()) {
            getTimeoutMillis();
        } else if (this.adRequestInfo.getStyle().isFbNativeBanner()) {
            loadNativeBannerAd();
        } else {
            AdFailureHandler.handle(null);
        }
    }

    /**
     * Posts to mainHandler the creation and loading of a NativeAd for the configured unit; its
     * listener wraps a loaded ad in FacebookNativeAd and forwards errors, clicks and impressions
     * to the base class.
     */
    private void getTimeoutMillis() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final NativeAd nativeAd = new NativeAd(getAppContext(),
                        FacebookAdTask.this.adRequestInfo.getAdUnitId());
                nativeAd.setAdListener(new NativeAdListener() {
                    // Media download completion is ignored; readiness is reported from onAdLoaded
                    // alone.
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        FacebookAdTask.super.onFailed(adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        FacebookAdTask.this.adUnit = new FacebookNativeAd(nativeAd);
                        FacebookAdTask.super.onReady();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        FacebookAdTask.super.notifyClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        FacebookAdTask.super.notifyShown();
                    }
                });
                nativeAd.loadAd();
            }
        });
    }

    /**
     * Same flow as the NativeAd path but with NativeBannerAd, wrapped in NativeBannerAdItem when
     * loaded; a media download only writes an info log.
     */
    private void loadNativeBannerAd() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final NativeBannerAd nativeBannerAd2 = new NativeBannerAd(getAppContext(),
                        FacebookAdTask.this.adRequestInfo.getAdUnitId());
                nativeBannerAd2.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        DebugLog.logInfo(StringDecoder.decrypt(""),
                                StringDecoder.decrypt(""));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        FacebookAdTask.super.onFailed(adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        FacebookAdTask.this.adUnit = new NativeBannerAdItem(nativeBannerAd2);
                        FacebookAdTask.super.onReady();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        FacebookAdTask.super.notifyClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        FacebookAdTask.super.notifyShown();
                    }
                });
                nativeBannerAd2.loadAd();
            }
        });
    }


    @Override
    protected void loadInterstitial() {
        // The InterstitialAd is constructed on the calling thread, while its listener and loadAd
        // are posted to mainHandler; the final local lets the posted Runnable and listener reach
        // it.
        final InterstitialAd interstitialAd = new InterstitialAd(getAppContext(), this.adRequestInfo.getAdUnitId());
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    // Display itself triggers nothing; shown is reported from onLoggingImpression
                    // and closed from onInterstitialDismissed.
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        FacebookAdTask.super.notifyClosed();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        FacebookAdTask.this.adUnit = new InterstitialAdHolder(interstitialAd);
                        FacebookAdTask.super.onReady();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        FacebookAdTask.super.notifyClicked();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        FacebookAdTask.super.onFailed(adError.getErrorMessage());
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        FacebookAdTask.super.notifyShown();
                    }
                });
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    protected void loadRewardedVideo() {
        // Here the RewardedVideoAd is created, given its listener and loaded entirely inside the
        // posted Runnable.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final RewardedVideoAd rewardedVideoAd2 = new RewardedVideoAd(getAppContext(),
                        FacebookAdTask.this.adRequestInfo.getAdUnitId());
                rewardedVideoAd2.setAdListener(new RewardedVideoAdExtendedListener() {
                    @Override
                    public void onRewardedVideoCompleted() {
                        // A completed video passes false, the same value the Unity task passes for
                        // a completed or skipped finish.
                        FacebookAdTask.super.notifyVideoEnded(false);
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        FacebookAdTask.super.notifyClosed();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        FacebookAdTask.this.adUnit = new RewardedVideoWrapper(rewardedVideoAd2);
                        FacebookAdTask.super.onReady();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        FacebookAdTask.super.notifyClicked();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        FacebookAdTask.super.onFailed(adError.getErrorMessage());
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        FacebookAdTask.super.notifyShown();
                    }

                    // Destruction of the video activity is ignored; only onRewardedVideoClosed
                    // reports the close.
                    @Override
                    public void onRewardedVideoActivityDestroyed() {
                    }
                });
                rewardedVideoAd2.loadAd();
            }
        });
    }
}
