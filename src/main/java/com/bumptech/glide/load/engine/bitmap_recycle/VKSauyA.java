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

public class VKSauyA {

    public static final String _U7I5K__3 = StringDecryptor.decrypt("");

    public static void _U7I5K_(Context context, Application application) {
        com.facebook.internal._U7I5K_._U7I5K_()._U7I5K_(context, application);
    }

    public static void _U7I5K_(boolean enabled) {
        com.facebook.internal._U7I5K_._U7I5K_()._U7I5K_(enabled);
    }

    public static boolean _U7I5K_(int placementId) {
        final o_J44PX adInfo = ZnH6Vi5(placementId);
        if (adInfo != null) {
            return _U7I5K_(adInfo);
        }
        return false;
    }

    public static o_J44PX ZnH6Vi5(int placementId) {
        return com.facebook.internal._U7I5K_._U7I5K_()._U7I5K_(placementId);
    }

    public static String _U7I5K_() {
        return com.facebook.internal._U7I5K_._U7I5K_().VKSauyA();
    }

    public static HashMap<Integer, o_J44PX> ZnH6Vi5() {
        return com.facebook.internal._U7I5K_._U7I5K_().Nc$_GW6();
    }

    public static boolean _U7I5K_(final o_J44PX adInfo) {
        if (!adInfo._U7I5K_()) return false;
        com.facebook.internal._U7I5K_._U7I5K_()._U7I5K_(adInfo.VKSauyA_3, adInfo._U7I5K__3, new BitmapPoolModule() {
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
                            instance._U7I5K_(new org.greenrobot.eventbus.ZnH6Vi5._U7I5K_(VKSauyA.ZnH6Vi5(com.facebook.internal._U7I5K_.ZnH6Vi5(), adInfo))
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
                            instance._U7I5K_(new org.greenrobot.eventbus.ZnH6Vi5._U7I5K_(VKSauyA.VKSauyA(com.facebook.internal._U7I5K_.ZnH6Vi5(), adInfo))
                                    .k6z_u1(R.id.icon)
                                    ._U7I5K_(R.id.Summary)
                                    .ZnH6Vi5(R.id.tips)
                                    .Nc$_GW6(R.id.right_enter)
                                    ._U7I5K_());
                            instance._U7I5K_(new AppLovinSizeHolder(AppLovinAdSize.BANNER));
                        }

                        instance._U7I5K_($CiOi1i._U7I5K_(adInfo));
                        registry.setChecks(FrequencyCheckBuilder.build(instance, adInfo, com.facebook.internal._U7I5K_._U7I5K_().Nc$_GW6));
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
        return com.facebook.internal._U7I5K_._U7I5K_().Nc$_GW6(adInfo.VKSauyA_3);
    }

    public static int _U7I5K_(Context context, o_J44PX adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.cV_JJu5) ?
                PackageUtils.getResourceId(context, adInfo.cV_JJu5, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_big_parent_layout;
    }

    public static int ZnH6Vi5(Context context, o_J44PX adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.o_J44PX) ?
                PackageUtils.getResourceId(context, adInfo.o_J44PX, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_big_layout;
    }

    public static int Nc$_GW6(Context context, o_J44PX adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.cV_JJu5) ?
                PackageUtils.getResourceId(context, adInfo.cV_JJu5, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_small_parent_layout;
    }

    public static int VKSauyA(Context context, o_J44PX adInfo) {
        final int resId = !TextUtils.isEmpty(adInfo.o_J44PX) ?
                PackageUtils.getResourceId(context, adInfo.o_J44PX, 11) : 0;
        return resId > 0 ? resId : R.layout.ad_default_small_layout;
    }

    public static boolean _U7I5K_(int placementId, ViewGroup viewGroup, int timeout) {
        final Context context = viewGroup.getContext();
        return context instanceof Activity ?
                ZnH6Vi5(placementId, viewGroup, timeout) :
                Nc$_GW6(placementId, viewGroup, timeout);
    }

    public static boolean ZnH6Vi5(int placementId, ViewGroup viewGroup, int timeout) {
        final o_J44PX adInfo = ZnH6Vi5(placementId);
        if (adInfo != null) {
            adInfo._yRtD$E = false;
            final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(viewGroup.getContext());
            final LifecycleListener bannerRequest = requestManager.getLifecycle().ZnH6Vi5(com.bumptech.glide.request.BannerAdRequest.keyOf(viewGroup, placementId));
            if (bannerRequest != null && bannerRequest instanceof com.bumptech.glide.request.BannerAdRequest) {
                ((com.bumptech.glide.request.BannerAdRequest) bannerRequest).show(com.facebook.internal._U7I5K_._U7I5K_().ZnH6Vi5(placementId, false));
            } else {
                requestManager.getLifecycle()._U7I5K_(com.bumptech.glide.request.BannerAdRequest.create(adInfo, viewGroup, timeout));
            }
        }
        return false;
    }

    public static boolean Nc$_GW6(int placementId, ViewGroup viewGroup, int timeout) {
        final o_J44PX adInfo = ZnH6Vi5(placementId);
        if (adInfo != null) {
            final Context context = viewGroup.getContext();

            // the view's context may wrap the hosting Activity
            if (context instanceof ContextWrapper) {
                final Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(baseContext);
                    final LifecycleListener interstitialRequest = requestManager.getLifecycle().ZnH6Vi5(com.bumptech.glide.request.BannerAdRequest.keyOf(viewGroup, placementId));
                    if (interstitialRequest != null && interstitialRequest instanceof com.bumptech.glide.WrappedContextBannerAdRequest) {
                        _U7I5K_(adInfo.VKSauyA_3);
                    } else {
                        _U7I5K_(adInfo.VKSauyA_3);
                        requestManager.getLifecycle()._U7I5K_(com.bumptech.glide.WrappedContextBannerAdRequest.create(adInfo, viewGroup, requestManager.getLifecycle(), timeout));
                    }
                }
            }
        }
        return false;
    }

    public static boolean _U7I5K_(int placementId, Activity activity) {
        final AdInfo adInfo = com.facebook.internal._U7I5K_._U7I5K_().k6z_u1(placementId);
        final o_J44PX adDef = ZnH6Vi5(placementId);
        if (adInfo != null) {
            return _U7I5K_(adInfo, activity, adDef);
        }
        return false;
    }

    public static boolean _U7I5K_(int placementId, FragmentActivity activity) {
        final AdInfo adInfo = com.facebook.internal._U7I5K_._U7I5K_().k6z_u1(placementId);
        final o_J44PX adDef = ZnH6Vi5(placementId);
        if (adInfo != null) {
            return _U7I5K_(adInfo, activity, adDef);
        }
        return false;
    }

    public static boolean _U7I5K_(AdInfo adInfo, Context context, o_J44PX adDef) {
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

    public static boolean ZnH6Vi5(int placementId, Activity activity) {
        final o_J44PX adInfo = ZnH6Vi5(placementId);
        final String sessionId = _U7I5K_();

        if (adInfo != null) {
            return _U7I5K_(adInfo, activity, sessionId);
        }
        return false;
    }

    public static boolean _U7I5K_(o_J44PX adInfo, Activity activity, String sessionId) {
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

    public static boolean _U7I5K_(int placementId, Activity activity, boolean loadImage, VisibilityListener listener) {
        return _U7I5K_(placementId, activity, loadImage, listener, null);
    }

    public static boolean _U7I5K_(int placementId, Activity activity, boolean loadImage, VisibilityListener listener, LoadCallback callback) {
        if (activity == null) return false;

        final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requestManager != null) {
            final o_J44PX adInfo = ZnH6Vi5(placementId);
            if (adInfo == null || !adInfo._U7I5K_()) return false;
            final String sessionId = _U7I5K_();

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

    public static boolean _U7I5K_(int placementId, int requestId, Activity activity, VisibilityListener listener) {
        if (activity == null) return false;

        final com.bumptech.glide.load.engine.AdRequestManager requestManager = com.bumptech.glide.load.engine.AdRequestManagerRetriever.get().get(activity);
        if (requestManager != null) {
            final o_J44PX adInfo = ZnH6Vi5(placementId);
            if (adInfo == null || !adInfo._U7I5K_()) return false;
            final String sessionId = _U7I5K_();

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

    public static boolean Nc$_GW6(int placementId) {
        return _U7I5K_(placementId, true);
    }

    public static AdInfo VKSauyA(int placementId) {
        return com.facebook.internal._U7I5K_._U7I5K_().k6z_u1(placementId);
    }

    public static boolean _U7I5K_(int placementId, boolean isGroup) {
        return com.facebook.internal._U7I5K_._U7I5K_().ZnH6Vi5(placementId, isGroup) != null;
    }

    public static void k6z_u1(int placementId) {
        com.facebook.internal._U7I5K_._U7I5K_().XHERT7$(placementId);
    }

    public static void Nc$_GW6() {
        final HashMap<Integer, o_J44PX> allAd = ZnH6Vi5();
        if (allAd == null || allAd.isEmpty()) return;
        final Set<Integer> integers = allAd.keySet();
        for (Integer placementId : integers) {
            final o_J44PX adInfo = allAd.get(placementId);
            com.facebook.internal._U7I5K_._U7I5K_().XHERT7$(adInfo.VKSauyA_3);
        }
    }

    public static void _U7I5K_(int placementId, @NonNull AdEventListener adListener) {
        com.facebook.internal._U7I5K_._U7I5K_()._U7I5K_(placementId, adListener);
    }

    public static void ZnH6Vi5(int placementId, @NonNull AdEventListener adListener) {
        com.facebook.internal._U7I5K_._U7I5K_().ZnH6Vi5(placementId, adListener);
    }

    public static com.bumptech.glide.request.AdSettings VKSauyA() {
        return com.facebook.internal._U7I5K_.XHERT7$();
    }
    
}
