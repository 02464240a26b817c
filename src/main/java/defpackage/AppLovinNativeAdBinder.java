package defpackage;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.bumptech.glide._Ri5HSl;
import com.calleto.android.DebugLog;
import com.dalralor.ness.NessStringDecryptor;

import unnamed.AppLovinNativeAdAdapter;
import unnamed.DrawableCallback;

/**
 * Binder for AppLovin banners and native ads.
 */
public class AppLovinNativeAdBinder {
    private AdPlacementView container;

    public AppLovinNativeAdBinder(AdPlacementView container) {
        this.container = container;
    }

    public void addBanner(AppLovinAdView maxAdView, ViewGroup moduleView) {
        float density = container.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams outer = new ViewGroup.LayoutParams(
                (int) (density * maxAdView.getSize().getWidth() + 0.5),
                (int) (density * maxAdView.getSize().getHeight() + 0.5));
        container.removeAllViews();
        container.removeFromParent(maxAdView);
        container.setGravity(Gravity.CENTER);
        container.addView(maxAdView, outer);
        moduleView.addView(container);
    }

    public void bindNativeAd(final AppLovinNativeAd nativeAd, ViewGroup moduleView, final AppLovinNativeAdAdapter adAdapter) {
        _Ri5HSl.ZnH6Vi5(container.getContext())
                ._U7I5K_(nativeAd.getIconUrl())
                ._4hK1r5()
                ._U7I5K_(container.icon);
        container.headline.setText(nativeAd.getTitle());
        container.tips.setText(nativeAd.getDescriptionText());
        container.rightEnter.setText(nativeAd.getCtaText());
        container.rightEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adAdapter.click();
            }
        });
        if (container.bannerImage != null) {
            container.bannerImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    _Ri5HSl.ZnH6Vi5(container.getContext())
                            ._U7I5K_(nativeAd.getImageUrl())
                            ._4hK1r5()
                            ._U7I5K_(new com.bumptech.glide.request.target._4hK1r5() {
                                @Override
                                public void _U7I5K_(Object resource, DrawableCallback transition) {
                                    onBitmapLoaded((Bitmap) resource, transition);
                                }

                                public void onBitmapLoaded(final Bitmap resource, DrawableCallback<? super Bitmap> transition) {
                                    if (DebugLog.isEnabled()) {
                                        DebugLog.log(NessStringDecryptor.decrypt(""),
                                                NessStringDecryptor.decrypt(""));
                                    }
                                    container.bannerImage.setImageBitmap(resource);
                                    container.bannerImage.setLayoutParams(
                                            container.computeLayoutParams(container.bannerImage,
                                                    container.bannerImage.getWidth(),
                                                    resource.getWidth(), resource.getHeight()));
                                }
                            });
                    container.bannerImage.removeOnLayoutChangeListener(this);
                }
            });
        }
        moduleView.addView(container);
        adAdapter.trackImpression();
    }
}
