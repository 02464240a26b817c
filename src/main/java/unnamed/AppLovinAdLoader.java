/*
 * Loads one AppLovin ad of the requested kind (banner, native, interstitial or rewarded video) for
 * the AdLoader2 base class. It wraps the ad in a matching adapter stored in adUnit and reports the
 * outcome through onReady or onFailed. Each load method first builds its adapter and wires the SDK
 * click, display and impression callbacks to notifyClicked, notifyShown and notifyClosed, then
 * starts the SDK request. The shared adLoaded flag lets only the first load result through, and
 * canLoad gates loading on ClassAvailabilityChecker.
 */
package unnamed;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.request.base.AdLoader2;
import com.calleto.android.DebugLog;

import java.util.List;

public class AppLovinAdLoader extends AdLoader2 {
    /**
     * Set by whichever load callback fires first, success or failure. The shown code never clears
     * it, so on one instance every later result callback returns early and onReady or onFailed is
     * reported at most once.
     */
    private boolean adLoaded;

    /**
     * Stores the request config in the inherited adRequestInfo, whose ad unit id later picks
     * between zone-based and default loading.
     */
    public AppLovinAdLoader(AdConfig adInfo) {
        this.adRequestInfo = adInfo;
    }

    @Override
    protected boolean canLoad() {
        // When the availability check fails, the loader logs, hands a null to AdFailureHandler and
        // returns false instead of attempting any load.
        if (!ClassAvailabilityChecker.isQuaternaryLibAvailable()) {
            DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt(""));
            AdFailureHandler.handle(null);
            return false;
        }
        return true;
    }

    @Override
    protected void loadBanner() {
        // Uses the size from the shared holder when both the holder and its adSize are non-null;
        // otherwise it uses the standard banner size.
        AppLovinSizeHolder sizeHolder = AdEnvironment.getAdSizeHolder();
        AppLovinAdSize adSize = AppLovinAdSize.BANNER;
        if (sizeHolder != null && sizeHolder.adSize != null) {
            adSize = sizeHolder.adSize;
        }
        final AppLovinAdView adView = new AppLovinAdView(adSize, AdEnvironment.getContext());
        // Listeners are attached before loadNextAd so the result of this request reaches them.
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (adLoaded) {
                    return;
                }
                adLoaded = true;

                // The view itself becomes the ad unit, so the banner shown is the same view that
                // loaded the ad.
                adUnit = new AppLovinBannerAdapter(adView);
                onReady();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (adLoaded) {
                    return;
                }
                adLoaded = true;

                // The SDK integer error code is turned into a tag by getIndexedTag before being
                // passed to onFailed; every failure path below uses the same mapping.
                onFailed(getIndexedTag(errorCode));
            }
        });
        adView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                notifyClicked();
            }
        });
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                notifyShown();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                notifyClosed();
            }
        });
        adView.loadNextAd();
    }

    @Override
    protected void loadNative() {
        // The adapter is created before the request, so its impression and click listener is
        // already in place when the loaded ad is handed to it.
        final AppLovinNativeAdAdapter nativeAdapter = new AppLovinNativeAdAdapter(AdEnvironment.getContext());
        nativeAdapter.listener = new AppLovinNativeAdAdapter.AdEventListener() {
            @Override
            public void onImpression() {
                notifyShown();
            }

            @Override
            public void onClick() {
                notifyClicked();
            }
        };
        // Asks the native ad service for exactly one ad.
        AppLovinSdk.getInstance(AdEnvironment.getContext()).getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
                if (adLoaded) {
                    return;
                }
                adLoaded = true;
                // Takes the first ad of the returned list, so the list must hold at least one
                // entry here, or get(0) throws.
                nativeAdapter.ad = nativeAds.get(0);
                adUnit = nativeAdapter;
                onReady();
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                if (adLoaded) {
                    return;
                }
                adLoaded = true;
                onFailed(getIndexedTag(errorCode));
            }
        });
    }

    @Override
    protected void loadInterstitial() {
        // The dialog is created up front and wrapped in the adapter; the ad fetched below is
        // stored separately on the adapter as ad2.
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AdEnvironment.getContext()), AdEnvironment.getContext());
        final AppLovinInterstitialAdapter interstitialAdapter = new AppLovinInterstitialAdapter(interstitialAd);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                notifyShown();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                notifyClosed();
            }
        });
        interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                notifyClicked();
            }
        });
        // Ids longer than three characters are treated as zone ids
        if (adRequestInfo.getAdUnitId().length() > 3) {
            // An id such as "12345" (five characters) is loaded as a zone id. An id of three
            // characters or fewer falls to the default interstitial request in the else branch,
            // where the id is not used. getAdUnitId() must be non-null, since length() is called
            // on it.
            AppLovinSdk.getInstance(AdEnvironment.getContext())
                    .getAdService().loadNextAdForZoneId(adRequestInfo.getAdUnitId(), new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd ad) {
                            if (adLoaded) {
                                return;
                            }
                            adLoaded = true;
                            interstitialAdapter.ad2 = ad;
                            adUnit = interstitialAdapter;
                            onReady();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            if (adLoaded) {
                                return;
                            }
                            adLoaded = true;
                            onFailed(getIndexedTag(errorCode));
                        }
                    });
        } else {
            // Without a zone, any ad of the interstitial size is requested; success stores it in
            // ad2 exactly as the zone path does.
            AppLovinSdk.getInstance(AdEnvironment.getContext())
                    .getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd ad) {
                            if (adLoaded) {
                                return;
                            }
                            adLoaded = true;

                            interstitialAdapter.ad2 = ad;
                            adUnit = interstitialAdapter;
                            onReady();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            if (adLoaded) {
                                return;
                            }
                            adLoaded = true;

                            onFailed(getIndexedTag(errorCode));
                        }
                    });
        }
    }

    @Override
    protected void loadRewardedVideo() {
        AppLovinIncentivizedInterstitial interstitialAd;
        // Uses the same three-character split as the interstitial. Longer ids, such as a
        // five-character one, create a zone-bound rewarded interstitial. Shorter ids create a
        // default one and are passed on as the user identifier instead.
        if (adRequestInfo.getAdUnitId().length() > 3) {
            interstitialAd = AppLovinIncentivizedInterstitial.create(adRequestInfo.getAdUnitId(), AppLovinSdk.getInstance(AdEnvironment.getContext()));
        } else {
            interstitialAd = AppLovinIncentivizedInterstitial.create(AdEnvironment.getContext());
            interstitialAd.setUserIdentifier(adRequestInfo.getAdUnitId());
        }

        // Listeners are stored on the adapter rather than on the SDK object; only the load result
        // below is reported from here.
        final AppLovinRewardedAdapter rewardedAdapter = new AppLovinRewardedAdapter(AdEnvironment.getContext(), interstitialAd);
        rewardedAdapter.clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                notifyClicked();
            }
        };
        rewardedAdapter.displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                notifyShown();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                notifyClosed();
            }
        };
        // Both playback callbacks are empty, so video start and end produce no notification.
        rewardedAdapter.videoListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            }
        };
        // Replaces the listener assigned just above with another one whose callbacks are also
        // empty.
        rewardedAdapter.videoListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {}

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {}
        };
        // Preloading fills the SDK object held by the adapter, so on success only the adapter
        // needs publishing; the loaded ad itself is not stored.
        interstitialAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (adLoaded) {
                    return;
                }
                adLoaded = true;
                adUnit = rewardedAdapter;
                onReady();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (adLoaded) {
                    return;
                }
                adLoaded = true;
                onFailed(getIndexedTag(errorCode));
            }
        });
    }
}
