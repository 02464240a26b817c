/*
 * Static entry point to the AdCore singleton for placements: it loads them, shows banner,
 * interstitial and fullscreen ads, and queries, listens to or destroys their ads. Loading hands
 * AdCore a BitmapPoolModule. Its initModule fills the slot's PlacementStrategy from the
 * PlacementDefinition and then installs the frequency checks, while updateModule only swaps in the
 * definition. Banner and fullscreen calls look up a request by key in the Activity's
 * LifecycleRegistry, reached through AdRequestManagerRetriever. They reuse that request when one
 * is found, and otherwise create one and store it.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinAdSize;
import com.bumptech.glide.FullscreenAdRequest;
import com.facebook.internal.PlacementDefinition;
import com.google.android.gms.ads.AdSize;
import com.dalralor.ness.R;
import com.dalralor.ness.StringDecryptor;
import com.calleto.android.PackageUtils;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.AdConfigFactory;

import unnamed.AdInfo;
import unnamed.BitmapPoolModule;
import unnamed.AdEventListener;
import unnamed.LoadCallback;
import unnamed.VisibilityListener;
import unnamed.LifecycleListener;
import unnamed.AdSizeHolder;
import unnamed.ConfigSubscriber;
import unnamed.AppLovinSizeHolder;
import unnamed.AdSizeConfig;

public class AdFacade {

    public static final String _U7I5K__3 = StringDecryptor.decrypt("");

    public static void init(Context context, Application application) {
        com.facebook.internal.AdCore.getInstance().init(context, application);
    }

    public static void setEnabled(boolean enabled) {
        com.facebook.internal.AdCore.getInstance().setEnabled(enabled);
    }

    /**
     * Unknown placement ids give false; otherwise the result is that of load(PlacementDefinition).
     */
    public static boolean load(int placementId) {
        final PlacementDefinition adInfo = getDefinition(placementId);
        if (adInfo != null) {
            return load(adInfo);
        }
        return false;
    }

    public static PlacementDefinition getDefinition(int placementId) {
        return com.facebook.internal.AdCore.getInstance().getDefinition(placementId);
    }

    public static String getSessionId() {
        return com.facebook.internal.AdCore.getInstance().getSessionId();
    }

    public static HashMap<Integer, PlacementDefinition> getDefinitions() {
        return com.facebook.internal.AdCore.getInstance().getDefinitions();
    }

    public static boolean load(final PlacementDefinition adInfo) {
        // A disabled definition returns false without touching AdCore.
        if (!adInfo.isEnabled()) return false;
        com.facebook.internal.AdCore.getInstance().prepareSlot(adInfo.id, adInfo.name, new BitmapPoolModule() {
            @Override
            public void initModule(PlacementSlot registry) {
                registry.configure(new ConfigSubscriber() {
                    @Override
                    public void updateConfig(org.greenrobot.eventbus.PlacementStrategy instance) {
                        instance.setDefinition(adInfo);
                        instance.setShowInterval(adInfo.showInterval);
                        instance.setReloadOnClose(adInfo.reloadOnClose);
                        instance.setFrequency(adInfo.frequency);
                        instance.setDailyLimit(adInfo.dailyLimit);

                        // large placements use rectangle sizes, the rest banner sizes
                        if (adInfo.large) {
                            instance.setAdSizeHolder(new AdSizeHolder(AdSize.MEDIUM_RECTANGLE));
                            instance.setAdSizeConfig(new AdSizeConfig(com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250));
                            // The native layout comes from the definition's layoutName when that
                            // resolves, and otherwise from the default big layout; see
                            // getBigLayout.
                            instance.setViewBinder(new org.greenrobot.eventbus.NativeViewBinder.Builder(AdFacade.getBigLayout(com.facebook.internal.AdCore.getContext(), adInfo))
                                    .iconId(R.id.icon)
                                    .imageId(R.id.banner_image)
                                    .titleId(R.id.Summary)
                                    .textId(R.id.tips)
                                    .callToActionId(R.id.right_enter)
                                    .build());
                            instance.setAppLovinSizeHolder(new AppLovinSizeHolder(AppLovinAdSize.MREC));
                        } else {
                            instance.setAdSizeHolder(new AdSizeHolder(AdSize.SMART_BANNER));
                            instance.setAdSizeConfig(new AdSizeConfig(com.facebook.ads.AdSize.BANNER_HEIGHT_50));
                            instance.setViewBinder(new org.greenrobot.eventbus.NativeViewBinder.Builder(AdFacade.getSmallLayout(com.facebook.internal.AdCore.getContext(), adInfo))
                                    .iconId(R.id.icon)
                                    .titleId(R.id.Summary)
                                    .textId(R.id.tips)
                                    .callToActionId(R.id.right_enter)
                                    .build());
                            instance.setAppLovinSizeHolder(new AppLovinSizeHolder(AppLovinAdSize.BANNER));
                        }

                        instance.setConfig(AdConfigFactory.create(adInfo));
                        // The checks are built last, after every strategy field above is set, from
                        // the strategy, the definition and AdCore's useNetworkTime flag.
                        registry.setChecks(FrequencyCheckBuilder.build(instance, adInfo, com.facebook.internal.AdCore.getInstance().useNetworkTime));
                    }
                });
            }

            @Override
            public void updateModule(PlacementSlot registry) {
                registry.configure(new ConfigSubscriber() {
                    @Override
                    public void updateConfig(org.greenrobot.eventbus.PlacementStrategy instance) {
                        // Only the definition is refreshed; the interval, frequency, sizes and
                        // checks set during initModule are not reapplied.
                        instance.setDefinition(adInfo);
                    }
                });
            }
        });
        // The result is AdCore's isReady for the id, checked right after prepareSlot returns.
        return com.facebook.internal.AdCore.getInstance().isReady(adInfo.id);
    }

    /**
     * Resolves the definition's parentLayoutName through PackageUtils.getResourceId; an empty
     * name, or a result of zero or below, falls back to the packaged default. For example,
     * parentLayoutName "" skips the lookup and gives R.layout.ad_default_big_parent_layout. The
     * three methods below work the same way, with layoutName or other defaults.
     */
    public static int getBigParentLayout(Context context, PlacementDefinition adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.parentLayoutName) ?
                PackageUtils.getResourceId(context, adInfo.parentLayoutName, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_big_parent_layout;
    }

    public static int getBigLayout(Context context, PlacementDefinition adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.layoutName) ?
                PackageUtils.getResourceId(context, adInfo.layoutName, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_big_layout;
    }

    public static int getSmallParentLayout(Context context, PlacementDefinition adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.parentLayoutName) ?
                PackageUtils.getResourceId(context, adInfo.parentLayoutName, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_small_parent_layout;
    }

    public static int getSmallLayout(Context context, PlacementDefinition adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.layoutName) ?
                PackageUtils.getResourceId(context, adInfo.layoutName, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_small_layout;
    }

    /**
     * Picks the path by the view's context: an Activity directly, or any other context, which
     * showBannerInWrappedContext unwraps one level. Both paths return false in every case, so the
     * result never tells whether a banner appeared.
     */
    public static boolean showBanner(int placementId, ViewGroup viewGroup, int timeout) {
        final Context context = viewGroup.getContext();
        return context instanceof Activity ?
                showBannerInActivity(placementId, viewGroup, timeout) :
                showBannerInWrappedContext(placementId, viewGroup, timeout);
    }

    public static boolean showBannerInActivity(int placementId, ViewGroup viewGroup, int timeout) {
        final PlacementDefinition adInfo = getDefinition(placementId);
        if (adInfo != null) {
            // Cleared on the definition before the request is reused or created.
            adInfo.reloadOnClose = false;
            final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(viewGroup.getContext());
            // The key is made from the container as well as the placement id.
            final LifecycleListener bannerRequest = requestManager.getLifecycle().get(com.bumptech.glide.request.BannerAdRequest.keyOf(viewGroup, placementId));
            // An existing banner request is given the ad from getAd with false as its second
            // argument. Otherwise a new BannerAdRequest is created and stored under its key.
            if (bannerRequest != null && bannerRequest instanceof com.bumptech.glide.request.BannerAdRequest) {
                ((com.bumptech.glide.request.BannerAdRequest) bannerRequest).show(com.facebook.internal.AdCore.getInstance().getAd(placementId, false));
            } else {
                requestManager.getLifecycle().put(com.bumptech.glide.request.BannerAdRequest.create(adInfo, viewGroup, timeout));
            }
        }
        return false;
    }

    public static boolean showBannerInWrappedContext(int placementId, ViewGroup viewGroup, int timeout) {
        final PlacementDefinition adInfo = getDefinition(placementId);
        if (adInfo != null) {
            final Context context = viewGroup.getContext();

            // the view's context may wrap the hosting Activity
            if (context instanceof ContextWrapper) {
                final Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(baseContext);
                    final LifecycleListener bannerRequest = requestManager.getLifecycle().get(com.bumptech.glide.request.BannerAdRequest.keyOf(viewGroup, placementId));
                    // Both branches load the placement. A new WrappedContextBannerAdRequest is
                    // stored only when none of that type is under the key, and its create() also
                    // calls load() on the new request.
                    if (bannerRequest != null && bannerRequest instanceof com.bumptech.glide.WrappedContextBannerAdRequest) {
                        load(adInfo.id);
                    } else {
                        load(adInfo.id);
                        // The registry is passed in so the request can remove itself from it when
                        // the Activity is destroyed.
                        requestManager.getLifecycle().put(com.bumptech.glide.WrappedContextBannerAdRequest.create(adInfo, viewGroup, requestManager.getLifecycle(), timeout));
                    }
                }
            }
        }
        return false;
    }

    public static boolean showInterstitial(int placementId, Activity activity) {
        // A null from AdCore.getAd gives false. The definition is looked up separately and is not
        // checked for null before it is passed on.
        final AdInfo adInfo = com.facebook.internal.AdCore.getInstance().getAd(placementId);
        final PlacementDefinition adDef = getDefinition(placementId);
        if (adInfo != null) {
            return showInterstitial(adInfo, activity, adDef);
        }
        return false;
    }

    /**
     * Same steps as the Activity overload; this one is picked when the caller's static type is
     * FragmentActivity.
     */
    public static boolean showInterstitial(int placementId, FragmentActivity activity) {
        final AdInfo adInfo = com.facebook.internal.AdCore.getInstance().getAd(placementId);
        final PlacementDefinition adDef = getDefinition(placementId);
        if (adInfo != null) {
            return showInterstitial(adInfo, activity, adDef);
        }
        return false;
    }

    /**
     * A null slot gives false, and an interstitial-style slot returns the slot's own show()
     * result. Any other style is bound into a NativeAdDialog and reported as true without further
     * checks.
     */
    public static boolean showInterstitial(AdInfo adInfo, Context context, PlacementDefinition adDef) {
        if (adInfo.getAdSlot() == null) {
            return false;
        } else if (adInfo.getAdSlot().style.isInterstitial()) {
            return adInfo.getAdSlot().show();
        } else {
            final NativeAdDialog dialog = new NativeAdDialog(context);
            dialog.bind(adInfo, adDef);
            dialog.show();
            return true;
        }
    }

    public static boolean showFullscreen(int placementId, Activity activity) {
        final PlacementDefinition adInfo = getDefinition(placementId);
        final String sessionId = getSessionId();

        if (adInfo != null) {
            return showFullscreen(adInfo, activity, sessionId);
        }
        return false;
    }

    /**
     * Shows only an ad that is already loaded: both branches end in showIfLoaded, and neither
     * starts a load. A request found under the key is reused; otherwise a new one is stored first,
     * so a later call finds it under the same key. An Activity that is not a FragmentActivity gets
     * no request manager, and the call returns false.
     */
    public static boolean showFullscreen(PlacementDefinition adInfo, Activity activity, String sessionId) {
        if (!adInfo.isEnabled()) return false;
        if (activity == null) return false;

        final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requestManager != null) {
            final LifecycleListener existAd = requestManager.getLifecycle().get(FullscreenAdRequest.keyOf(adInfo.id));
            if (existAd != null && existAd instanceof FullscreenAdRequest) {
                return ((FullscreenAdRequest) existAd).showIfLoaded(adInfo);
            }

            final FullscreenAdRequest fullscreenRequest = FullscreenAdRequest.create(adInfo, activity, sessionId);
            requestManager.getLifecycle().put(fullscreenRequest);
            return fullscreenRequest.showIfLoaded(adInfo);
        }
        return false;
    }

    /**
     * Delegates with no load callback.
     */
    public static boolean showFullscreen(int placementId, Activity activity, boolean loadImage, VisibilityListener listener) {
        return showFullscreen(placementId, activity, loadImage, listener, null);
    }

    /**
     * The checks run in order: null Activity, missing request manager, then unknown or disabled
     * definition, each giving false. An existing request has its listener and callback replaced,
     * not added to, so earlier callers stop hearing from it. show() then loads first, behind a
     * loading dialog, when the slot has no ad.
     */
    public static boolean showFullscreen(int placementId, Activity activity, boolean loadImage, VisibilityListener listener, LoadCallback callback) {
        if (activity == null) return false;

        final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requestManager != null) {
            final PlacementDefinition adInfo = getDefinition(placementId);
            if (adInfo == null || !adInfo.isEnabled()) return false;
            final String sessionId = getSessionId();

            final LifecycleListener existAd = requestManager.getLifecycle().get(FullscreenAdRequest.keyOf(placementId));
            if (existAd != null && existAd instanceof FullscreenAdRequest) {
                final FullscreenAdRequest existRequest = (FullscreenAdRequest) existAd;
                existRequest.setVisibilityListener(listener);
                existRequest.setLoadCallback(callback);
                return existRequest.show();
            }

            final FullscreenAdRequest fullscreenRequest = FullscreenAdRequest.create(adInfo, activity, sessionId);
            requestManager.getLifecycle().put(fullscreenRequest);
            fullscreenRequest.setVisibilityListener(listener);
            fullscreenRequest.setLoadCallback(callback);
            return fullscreenRequest.show();
        }
        return false;
    }

    /**
     * Like the overload above, but it records requestId on the request and sets no load callback,
     * so an existing request keeps whatever callback it already had.
     */
    public static boolean showFullscreen(int placementId, int requestId, Activity activity, VisibilityListener listener) {
        if (activity == null) return false;

        final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requestManager != null) {
            final PlacementDefinition adInfo = getDefinition(placementId);
            if (adInfo == null || !adInfo.isEnabled()) return false;
            final String sessionId = getSessionId();

            final LifecycleListener existAd = requestManager.getLifecycle().get(FullscreenAdRequest.keyOf(placementId));
            if (existAd != null && existAd instanceof FullscreenAdRequest) {
                final FullscreenAdRequest existRequest = (FullscreenAdRequest) existAd;
                existRequest.setVisibilityListener(listener);
                return existRequest.show(requestId);
            }

            final FullscreenAdRequest fullscreenRequest = FullscreenAdRequest.create(adInfo, activity, sessionId);
            requestManager.getLifecycle().put(fullscreenRequest);
            fullscreenRequest.setVisibilityListener(listener);
            return fullscreenRequest.show(requestId);
        }
        return false;
    }

    public static boolean isLoaded(int placementId) {
        // Uses the lookup with checked set to true.
        return isLoaded(placementId, true);
    }

    public static AdInfo getAd(int placementId) {
        return com.facebook.internal.AdCore.getInstance().getAd(placementId);
    }

    public static boolean isLoaded(int placementId, boolean checked) {
        // True when AdCore returns an ad for the id with the given checked flag.
        return com.facebook.internal.AdCore.getInstance().getAd(placementId, checked) != null;
    }

    public static void destroy(int placementId) {
        com.facebook.internal.AdCore.getInstance().destroy(placementId);
    }

    /**
     * Destroys by each definition's own id rather than by the map key; nothing happens when AdCore
     * has no definitions.
     */
    public static void destroyAll() {
        final HashMap<Integer, PlacementDefinition> allAd = getDefinitions();
        if (allAd == null || allAd.isEmpty()) return;
        final Set<Integer> integers = allAd.keySet();
        for (Integer placementId : integers) {
            final PlacementDefinition adInfo = allAd.get(placementId);
            com.facebook.internal.AdCore.getInstance().destroy(adInfo.id);
        }
    }

    public static void addListener(int placementId, @NonNull AdEventListener adListener) {
        com.facebook.internal.AdCore.getInstance().addListener(placementId, adListener);
    }

    public static void removeListener(int placementId, @NonNull AdEventListener adListener) {
        com.facebook.internal.AdCore.getInstance().removeListener(placementId, adListener);
    }

    public static com.bumptech.glide.request.AdSettings getSettings() {
        return com.facebook.internal.AdCore.getSettings();
    }
    
}
