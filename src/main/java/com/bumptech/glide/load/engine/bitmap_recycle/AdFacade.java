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
import com.facebook.internal.o_J44PX;
import com.google.android.gms.ads.AdSize;
import com.dalralor.ness.R;
import com.dalralor.ness.StringDecryptor;
import com.calleto.android.PackageUtils;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.$CiOi1i;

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

    public static boolean load(int placementId) {
        final o_J44PX adInfo = getDefinition(placementId);
        if (adInfo != null) {
            return load(adInfo);
        }
        return false;
    }

    public static o_J44PX getDefinition(int placementId) {
        return com.facebook.internal.AdCore.getInstance().getDefinition(placementId);
    }

    public static String getSessionId() {
        return com.facebook.internal.AdCore.getInstance().getSessionId();
    }

    public static HashMap<Integer, o_J44PX> getDefinitions() {
        return com.facebook.internal.AdCore.getInstance().getDefinitions();
    }

    public static boolean load(final o_J44PX adInfo) {
        if (!adInfo._U7I5K_()) return false;
        com.facebook.internal.AdCore.getInstance().prepareSlot(adInfo.VKSauyA_3, adInfo._U7I5K__3, new BitmapPoolModule() {
            @Override
            public void initModule(PlacementSlot registry) {
                registry.configure(new ConfigSubscriber() {
                    @Override
                    public void updateConfig(org.greenrobot.eventbus._U7I5K_ instance) {
                        instance._U7I5K_(adInfo);
                        instance.ZnH6Vi5(adInfo._4hK1r5);
                        instance._U7I5K_(adInfo._yRtD$E);
                        instance._U7I5K_(adInfo.k6z_u1);
                        instance._DIiEG(adInfo._DIiEG);

                        // large placements use rectangle sizes, the rest banner sizes
                        if (adInfo.Xw4Ho_B) {
                            instance._U7I5K_(new AdSizeHolder(AdSize.MEDIUM_RECTANGLE));
                            instance._U7I5K_(new AdSizeConfig(com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250));
                            instance._U7I5K_(new org.greenrobot.eventbus.ZnH6Vi5._U7I5K_(AdFacade.getBigLayout(com.facebook.internal.AdCore.getContext(), adInfo))
                                    .k6z_u1(R.id.icon)
                                    .VKSauyA(R.id.banner_image)
                                    ._U7I5K_(R.id.Summary)
                                    .ZnH6Vi5(R.id.tips)
                                    .Nc$_GW6(R.id.right_enter)
                                    ._U7I5K_());
                            instance._U7I5K_(new AppLovinSizeHolder(AppLovinAdSize.MREC));
                        } else {
                            instance._U7I5K_(new AdSizeHolder(AdSize.SMART_BANNER));
                            instance._U7I5K_(new AdSizeConfig(com.facebook.ads.AdSize.BANNER_HEIGHT_50));
                            instance._U7I5K_(new org.greenrobot.eventbus.ZnH6Vi5._U7I5K_(AdFacade.getSmallLayout(com.facebook.internal.AdCore.getContext(), adInfo))
                                    .k6z_u1(R.id.icon)
                                    ._U7I5K_(R.id.Summary)
                                    .ZnH6Vi5(R.id.tips)
                                    .Nc$_GW6(R.id.right_enter)
                                    ._U7I5K_());
                            instance._U7I5K_(new AppLovinSizeHolder(AppLovinAdSize.BANNER));
                        }

                        instance._U7I5K_($CiOi1i._U7I5K_(adInfo));
                        registry.setChecks(FrequencyCheckBuilder.build(instance, adInfo, com.facebook.internal.AdCore.getInstance().useNetworkTime));
                    }
                });
            }

            @Override
            public void updateModule(PlacementSlot registry) {
                registry.configure(new ConfigSubscriber() {
                    @Override
                    public void updateConfig(org.greenrobot.eventbus._U7I5K_ instance) {
                        instance._U7I5K_(adInfo);
                    }
                });
            }
        });
        return com.facebook.internal.AdCore.getInstance().isReady(adInfo.VKSauyA_3);
    }

    public static int getBigParentLayout(Context context, o_J44PX adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.cV_JJu5) ?
                PackageUtils.getResourceId(context, adInfo.cV_JJu5, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_big_parent_layout;
    }

    public static int getBigLayout(Context context, o_J44PX adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.o_J44PX) ?
                PackageUtils.getResourceId(context, adInfo.o_J44PX, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_big_layout;
    }

    public static int getSmallParentLayout(Context context, o_J44PX adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.cV_JJu5) ?
                PackageUtils.getResourceId(context, adInfo.cV_JJu5, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_small_parent_layout;
    }

    public static int getSmallLayout(Context context, o_J44PX adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.o_J44PX) ?
                PackageUtils.getResourceId(context, adInfo.o_J44PX, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_small_layout;
    }

    public static boolean showBanner(int placementId, ViewGroup viewGroup, int timeout) {
        final Context context = viewGroup.getContext();
        return context instanceof Activity ?
                showBannerInActivity(placementId, viewGroup, timeout) :
                showBannerInWrappedContext(placementId, viewGroup, timeout);
    }

    public static boolean showBannerInActivity(int placementId, ViewGroup viewGroup, int timeout) {
        final o_J44PX adInfo = getDefinition(placementId);
        if (adInfo != null) {
            adInfo._yRtD$E = false;
            final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(viewGroup.getContext());
            final LifecycleListener bannerRequest = requestManager.getLifecycle().ZnH6Vi5(com.bumptech.glide.request.BannerAdRequest.keyOf(viewGroup, placementId));
            if (bannerRequest != null && bannerRequest instanceof com.bumptech.glide.request.BannerAdRequest) {
                ((com.bumptech.glide.request.BannerAdRequest) bannerRequest).show(com.facebook.internal.AdCore.getInstance().getAd(placementId, false));
            } else {
                requestManager.getLifecycle()._U7I5K_(com.bumptech.glide.request.BannerAdRequest.create(adInfo, viewGroup, timeout));
            }
        }
        return false;
    }

    public static boolean showBannerInWrappedContext(int placementId, ViewGroup viewGroup, int timeout) {
        final o_J44PX adInfo = getDefinition(placementId);
        if (adInfo != null) {
            final Context context = viewGroup.getContext();

            // the view's context may wrap the hosting Activity
            if (context instanceof ContextWrapper) {
                final Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(baseContext);
                    final LifecycleListener bannerRequest = requestManager.getLifecycle().ZnH6Vi5(com.bumptech.glide.request.BannerAdRequest.keyOf(viewGroup, placementId));
                    if (bannerRequest != null && bannerRequest instanceof com.bumptech.glide.WrappedContextBannerAdRequest) {
                        load(adInfo.VKSauyA_3);
                    } else {
                        load(adInfo.VKSauyA_3);
                        requestManager.getLifecycle()._U7I5K_(com.bumptech.glide.WrappedContextBannerAdRequest.create(adInfo, viewGroup, requestManager.getLifecycle(), timeout));
                    }
                }
            }
        }
        return false;
    }

    public static boolean showInterstitial(int placementId, Activity activity) {
        final AdInfo adInfo = com.facebook.internal.AdCore.getInstance().getAd(placementId);
        final o_J44PX adDef = getDefinition(placementId);
        if (adInfo != null) {
            return showInterstitial(adInfo, activity, adDef);
        }
        return false;
    }

    public static boolean showInterstitial(int placementId, FragmentActivity activity) {
        final AdInfo adInfo = com.facebook.internal.AdCore.getInstance().getAd(placementId);
        final o_J44PX adDef = getDefinition(placementId);
        if (adInfo != null) {
            return showInterstitial(adInfo, activity, adDef);
        }
        return false;
    }

    public static boolean showInterstitial(AdInfo adInfo, Context context, o_J44PX adDef) {
        if (adInfo.getAdSlot() == null) {
            return false;
        } else if (adInfo.getAdSlot().style.isInterstitial()) {
            return adInfo.getAdSlot().canShow();
        } else {
            final NativeAdDialog dialog = new NativeAdDialog(context);
            dialog.bind(adInfo, adDef);
            dialog.show();
            return true;
        }
    }

    public static boolean showFullscreen(int placementId, Activity activity) {
        final o_J44PX adInfo = getDefinition(placementId);
        final String sessionId = getSessionId();

        if (adInfo != null) {
            return showFullscreen(adInfo, activity, sessionId);
        }
        return false;
    }

    public static boolean showFullscreen(o_J44PX adInfo, Activity activity, String sessionId) {
        if (!adInfo._U7I5K_()) return false;
        if (activity == null) return false;

        final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requestManager != null) {
            final LifecycleListener existAd = requestManager.getLifecycle().ZnH6Vi5(FullscreenAdRequest.keyOf(adInfo.VKSauyA_3));
            if (existAd != null && existAd instanceof FullscreenAdRequest) {
                return ((FullscreenAdRequest) existAd).showIfLoaded(adInfo);
            }

            final FullscreenAdRequest fullscreenRequest = FullscreenAdRequest.create(adInfo, activity, sessionId);
            requestManager.getLifecycle()._U7I5K_(fullscreenRequest);
            return fullscreenRequest.showIfLoaded(adInfo);
        }
        return false;
    }

    public static boolean showFullscreen(int placementId, Activity activity, boolean loadImage, VisibilityListener listener) {
        return showFullscreen(placementId, activity, loadImage, listener, null);
    }

    public static boolean showFullscreen(int placementId, Activity activity, boolean loadImage, VisibilityListener listener, LoadCallback callback) {
        if (activity == null) return false;

        final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requestManager != null) {
            final o_J44PX adInfo = getDefinition(placementId);
            if (adInfo == null || !adInfo._U7I5K_()) return false;
            final String sessionId = getSessionId();

            final LifecycleListener existAd = requestManager.getLifecycle().ZnH6Vi5(FullscreenAdRequest.keyOf(placementId));
            if (existAd != null && existAd instanceof FullscreenAdRequest) {
                final FullscreenAdRequest existRequest = (FullscreenAdRequest) existAd;
                existRequest.setVisibilityListener(listener);
                existRequest.setLoadCallback(callback);
                return existRequest.show();
            }

            final FullscreenAdRequest fullscreenRequest = FullscreenAdRequest.create(adInfo, activity, sessionId);
            requestManager.getLifecycle()._U7I5K_(fullscreenRequest);
            fullscreenRequest.setVisibilityListener(listener);
            fullscreenRequest.setLoadCallback(callback);
            return fullscreenRequest.show();
        }
        return false;
    }

    public static boolean showFullscreen(int placementId, int requestId, Activity activity, VisibilityListener listener) {
        if (activity == null) return false;

        final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requestManager != null) {
            final o_J44PX adInfo = getDefinition(placementId);
            if (adInfo == null || !adInfo._U7I5K_()) return false;
            final String sessionId = getSessionId();

            final LifecycleListener existAd = requestManager.getLifecycle().ZnH6Vi5(FullscreenAdRequest.keyOf(placementId));
            if (existAd != null && existAd instanceof FullscreenAdRequest) {
                final FullscreenAdRequest existRequest = (FullscreenAdRequest) existAd;
                existRequest.setVisibilityListener(listener);
                return existRequest.show(requestId);
            }

            final FullscreenAdRequest fullscreenRequest = FullscreenAdRequest.create(adInfo, activity, sessionId);
            requestManager.getLifecycle()._U7I5K_(fullscreenRequest);
            fullscreenRequest.setVisibilityListener(listener);
            return fullscreenRequest.show(requestId);
        }
        return false;
    }

    public static boolean isLoaded(int placementId) {
        return isLoaded(placementId, true);
    }

    public static AdInfo getAd(int placementId) {
        return com.facebook.internal.AdCore.getInstance().getAd(placementId);
    }

    public static boolean isLoaded(int placementId, boolean checked) {
        return com.facebook.internal.AdCore.getInstance().getAd(placementId, checked) != null;
    }

    public static void destroy(int placementId) {
        com.facebook.internal.AdCore.getInstance().destroy(placementId);
    }

    public static void destroyAll() {
        final HashMap<Integer, o_J44PX> allAd = getDefinitions();
        if (allAd == null || allAd.isEmpty()) return;
        final Set<Integer> integers = allAd.keySet();
        for (Integer placementId : integers) {
            final o_J44PX adInfo = allAd.get(placementId);
            com.facebook.internal.AdCore.getInstance().destroy(adInfo.VKSauyA_3);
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
