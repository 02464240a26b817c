/*
 * Loads Google Mobile Ads banners, native ads, interstitials and rewarded videos for one ad
 * request and reports the outcome through the base class's callbacks. The constructor chooses once
 * between the publisher ad classes and the plain ones, based on global settings. It also builds
 * one shared AdListener, which the banner, native and interstitial loads all attach. Each load
 * method posts its work to mainHandler. On success a wrapper around the loaded ad is stored in
 * adUnit before onReady is called, and failures go to onFailed with the SDK error appended.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.data.AdStyle;
import com.dalralor.ness.request.base.AdLoader2;
import com.calleto.android.ConsentStore;
import com.calleto.android.DebugLog;

public class AdLoaderController extends AdLoader2 {
    /**
     * Chosen once in the constructor and false unless the settings object exists and has its
     * usePublisherAds flag set; it decides which SDK classes the banner, native and interstitial
     * loads and onAdLoaded use.
     */
    private boolean usePublisherAds;
    /**
     * The last publisher banner made by loadBanner; onAdLoaded wraps whatever this field holds, so
     * it must be assigned before loadAd is called.
     */
    private PublisherAdView publisherBanner;
    private AdView bannerView;
    /**
     * Shared by the banner, native and interstitial loads; its callbacks check the request's style
     * to decide what each SDK event means.
     */
    private AdListener adListener;
    /**
     * The interstitial fields mirror the banner ones: loadInterstitial sets one of them before
     * loadAd so onAdLoaded wraps the ad just loaded, and usePublisherAds decides which of the pair
     * is used.
     */
    private PublisherInterstitialAd publisherInterstitial;
    private InterstitialAd interstitialAd;

    public AdLoaderController(AdConfig session) {
        adRequestInfo = session;
        final com.bumptech.glide.request.AdSettings s = com.facebook.internal.AdCore.getSettings();
        // A null settings object leaves usePublisherAds at its default of false.
        if (null != s && s.usePublisherAds) {
            usePublisherAds = true;
        }
        DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt("") + usePublisherAds);

        adListener = new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Only interstitials count leaving the app as a click; banners and native ads
                // already report their click from onAdOpened, so each format reports a click from
                // a single callback.
                if (adRequestInfo.getStyle().isAdmobInterstitial()) {
                    AdLoaderController.super.notifyClicked();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdLoaderController.super.notifyClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The SDK error code is appended to the failure message, so code 3 gives the
                // message text followed by 3.
                AdLoaderController.super.onFailed(NessStringDecryptor.decrypt("") + errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening means the user tapped a banner or native ad, but for an interstitial it
                // means the full-screen ad is now showing.
                if (adRequestInfo.getStyle().isAdmobNative() || adRequestInfo.getStyle().isAdmobBanner()) {
                    AdLoaderController.super.notifyClicked();
                } else if (adRequestInfo.getStyle().isAdmobInterstitial()) {
                    AdLoaderController.super.notifyShown();
                }
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only banner and interstitial styles are wrapped here, judged from the
                // constructor's session argument; native ads are stored by their own loaded
                // listeners in loadNative, so this callback does nothing for them.
                if (session.getStyle() == AdStyle.admob_banner) {
                    if (usePublisherAds) {
                        adUnit = new AdBannerItem(publisherBanner);
                    } else {
                        adUnit = new AdViewBannerItem(bannerView);
                    }
                    AdLoaderController.super.onReady();
                } else if (session.getStyle() == AdStyle.admob_interstitial) {
                    if (usePublisherAds) {
                        adUnit = new PublisherInterstitialItem(publisherInterstitial);
                    } else {
                        adUnit = new InterstitialAdSlot(interstitialAd);
                    }
                    AdLoaderController.super.onReady();
                }
            }
        };
    }

    /**
     * Checks that the ad library is available and that {@link ConsentStore#granted} is set;
     * otherwise reports a failure.
     *
     * @return true if loading may go on, otherwise false
     */
    @Override
    protected boolean canLoad() {
        // The checks run in order, and each failure calls AdFailureHandler.handle with null before
        // refusing, so a missing library is handled before consent is even looked at.
        if (!ClassAvailabilityChecker.isPrimaryLibAvailable()) {
            DebugLog.log(NessStringDecryptor.decrypt(""),
                    NessStringDecryptor.decrypt(""));
            AdFailureHandler.handle(null);
            return false;
        }
        if (!ConsentStore.granted) {
            // The message is built only when debug logging is on, which skips the string
            // concatenation otherwise.
            if (DebugLog.isEnabled()) {
                DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt("") + adSession.getSlotType(), NessStringDecryptor.decrypt(""));
            }
            AdFailureHandler.handle(null);
            return false;
        }
        return true;
    }

    @Override
    protected void loadBanner() {
        // The view is created and loaded on the main thread by posting to mainHandler, so this
        // method returns before the load starts.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (usePublisherAds) {
                    AdSizeHolder adSizeHolder = adSession.getTargeting();
                    // Defaults to AdSize.BANNER; a targeting holder with a non-null adSize
                    // overrides it, so a null holder and a null size both give the standard
                    // banner.
                    AdSize s = AdSize.BANNER;
                    if (null != adSizeHolder && null != adSizeHolder.adSize) {
                        s = adSizeHolder.adSize;
                    }
                    // Assigned to the field before loadAd so that onAdLoaded wraps this view.
                    publisherBanner = new PublisherAdView(adSession.getContext());
                    publisherBanner.setAdSizes(s);
                    publisherBanner.setAdUnitId(adRequestInfo.getAdUnitId());
                    publisherBanner.setAdListener(adListener);
                    PublisherAdRequest request = new PublisherAdRequest.Builder().build();
                    publisherBanner.loadAd(request);
                } else {
                    AdSizeHolder adSizeHolder = adSession.getTargeting();
                    AdSize s = AdSize.BANNER;
                    if (null != adSizeHolder && null != adSizeHolder.adSize) {
                        s = adSizeHolder.adSize;
                    }
                    AdView bannerView = new AdView(adSession.getContext());
                    bannerView.setAdSize(s);
                    bannerView.setAdUnitId(adRequestInfo.getAdUnitId());
                    // Stored in the field before loadAd so onAdLoaded, which wraps the field, sees
                    // the view that fired the event; the local variable of the same name shadows
                    // the field.
                    AdLoaderController.this.bannerView = bannerView;
                    bannerView.setAdListener(adListener);
                    AdRequest request = new AdRequest.Builder().build();
                    bannerView.loadAd(request);
                }

            }
        });

    }

    @Override
    protected void loadNative() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // One AdLoader accepts either native format: whichever format arrives stores its
                // own wrapper in adUnit and calls onReady, while adListener still handles
                // failures, opens and clicks.
                final AdLoader.Builder builder = new AdLoader.Builder(adSession.getContext(),
                        adRequestInfo.getAdUnitId())
                        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                                AdLoaderController.this.adUnit = new AdmobAppInstallAd(nativeAppInstallAd);
                                AdLoaderController.super.onReady();
                            }
                        })
                        .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                AdLoaderController.this.adUnit = new NativeAdItem(nativeContentAd);
                                AdLoaderController.super.onReady();
                            }
                        }).
                                withAdListener(adListener);
                final AdLoader adLoader = builder.build();
                // The request class follows usePublisherAds, as for the other formats.
                if (usePublisherAds) {
                    adLoader.loadAd(new PublisherAdRequest.Builder().build());
                } else {
                    adLoader.loadAd(new AdRequest.Builder().build());
                }
            }
        });

    }

    @Override
    protected void loadInterstitial() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (usePublisherAds) {
                    publisherInterstitial = new PublisherInterstitialAd(adSession.getContext());
                    publisherInterstitial.setAdUnitId(adRequestInfo.getAdUnitId());
                    publisherInterstitial.setAdListener(adListener);
                    PublisherAdRequest request = new PublisherAdRequest.Builder().build();
                    publisherInterstitial.loadAd(request);
                } else {
                    final InterstitialAd interstitialAd = new InterstitialAd(adSession.getContext());
                    interstitialAd.setAdUnitId(adRequestInfo.getAdUnitId());
                    AdLoaderController.this.interstitialAd = interstitialAd;
                    interstitialAd.setAdListener(adListener);
                    AdRequest request = new AdRequest.Builder().build();
                    // Only the plain interstitial load is guarded: any Throwable from loadAd
                    // becomes a failure carrying its message instead of escaping the posted
                    // Runnable.
                    try {
                        interstitialAd.loadAd(request);
                    } catch (Throwable throwable) {
                        AdLoaderController.super.onFailed(NessStringDecryptor.decrypt("") + throwable.getMessage());
                    }
                }
            }
        });

    }

    @Override
    protected void loadRewardedVideo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Rewarded video needs an Activity; any other kind of context fails the request
                // without loading.
                Activity activity = adSession.getContext() instanceof Activity ? (Activity) adSession.getContext() : null;
                if (null == activity) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt("") + adSession.getSlotType(), NessStringDecryptor.decrypt(""));
                    }
                    AdLoaderController.super.onFailed(NessStringDecryptor.decrypt(""));
                    return;
                }
                // MobileAds hands back its rewarded video instance for the context, and this
                // listener is set on it before each load.
                RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(adSession.getContext());
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // The wrapper is stored before onReady so the base class finds it ready.
                        AdLoaderController.this.adUnit = new RewardedVideoAdWrapper(rewardedVideoAd);
                        AdLoaderController.super.onReady();
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        AdLoaderController.super.notifyShown();
                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        AdLoaderController.super.notifyClosed();
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // Earning the reward is reported as the video ending, with false passed.
                        AdLoaderController.super.notifyVideoEnded(false);
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        AdLoaderController.super.notifyClicked();
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        AdLoaderController.super.onFailed(NessStringDecryptor.decrypt("") + i);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }
                });
                // Rewarded video always uses a plain AdRequest, whatever usePublisherAds says.
                AdRequest request = new AdRequest.Builder().build();
                rewardedVideoAd.loadAd(adRequestInfo.getAdUnitId(), request);
            }
        });
    }


}
