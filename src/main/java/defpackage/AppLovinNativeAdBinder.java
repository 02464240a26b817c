/*
 * Places AppLovin ads into one shared AdPlacementView container and attaches that container to the
 * module view passed in by the caller. addBanner converts the ad's size from dp to pixels and
 * makes the ad view the container's only child. bindNativeAd fills the container's icon, text and
 * call-to-action views, and waits until the banner image view has been laid out before loading the
 * large image. It then attaches the container and records an impression. Both methods add the same
 * container to moduleView, so it has to be free of any earlier parent before a second call, or
 * Android's addView rejects it.
 */
package defpackage;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.calleto.android.DebugLog;
import com.dalralor.ness.NessStringDecryptor;

import unnamed.AppLovinNativeAdAdapter;

/**
 * Binder for AppLovin banners and native ads.
 */
public class AppLovinNativeAdBinder {
    /**
     * The single container that every bind writes into. Each call overwrites the views and text
     * left by the previous ad.
     */
    private AdPlacementView container;

    public AppLovinNativeAdBinder(AdPlacementView container) {
        this.container = container;
    }

    public void addBanner(AppLovinAdView maxAdView, ViewGroup moduleView) {
        // Density converts dp to pixels, and adding 0.5 rounds instead of truncating. For example,
        // a 320x50 size at density 2.0 gives 640.5 and 100.5, which become 640 by 100.
        float density = container.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams outer = new ViewGroup.LayoutParams(
                (int) (density * maxAdView.getSize().getWidth() + 0.5),
                (int) (density * maxAdView.getSize().getHeight() + 0.5));
        // Clearing the container and then detaching maxAdView from any current parent lets the
        // same ad view be reused, because addView fails on a view that still has a parent.
        container.removeAllViews();
        container.removeFromParent(maxAdView);
        container.setGravity(Gravity.CENTER);
        // The pixel size applies to the ad view inside the container. The container itself is
        // added to moduleView with default params.
        container.addView(maxAdView, outer);
        moduleView.addView(container);
    }

    public void bindNativeAd(final AppLovinNativeAd nativeAd, ViewGroup moduleView, final AppLovinNativeAdAdapter adAdapter) {
        // Glide loads the icon asynchronously, while the text fields below are set at once.
        Glide.with(container.getContext())
                .load(nativeAd.getIconUrl())
                .asBitmap()
                .into(container.icon);
        container.summary.setText(nativeAd.getTitle());
        container.tips.setText(nativeAd.getDescriptionText());
        container.rightEnter.setText(nativeAd.getCtaText());
        // Taps on the call-to-action view are handed to the adapter's click method.
        container.rightEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adAdapter.click();
            }
        });
        // bannerImage is optional in the container layout. When it is absent, only the icon and
        // text are bound.
        if (container.bannerImage != null) {
            // The load waits for layout because computeLayoutParams is given bannerImage's current
            // width, which is 0 before the first layout pass.
            container.bannerImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Glide.with(container.getContext())
                            .load(nativeAd.getImageUrl())
                            .asBitmap()
                            .into(new com.bumptech.glide.request.target.SimpleTarget() {
                                @Override
                                public void onResourceReady(Object resource, GlideAnimation transition) {
                                    // The raw SimpleTarget delivers the result as an Object. The
                                    // request used asBitmap, so the cast to Bitmap holds.
                                    onBitmapLoaded((Bitmap) resource, transition);
                                }

                                public void onBitmapLoaded(final Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                    if (DebugLog.isEnabled()) {
                                        DebugLog.log(NessStringDecryptor.decrypt(""),
                                                NessStringDecryptor.decrypt(""));
                                    }
                                    // New layout params come from computeLayoutParams, using the
                                    // view's laid-out width together with the bitmap's own width
                                    // and height.
                                    container.bannerImage.setImageBitmap(resource);
                                    container.bannerImage.setLayoutParams(
                                            container.computeLayoutParams(container.bannerImage,
                                                    container.bannerImage.getWidth(),
                                                    resource.getWidth(), resource.getHeight()));
                                }
                            });
                    // The listener removes itself after its first call, so the image is requested
                    // once rather than on every later layout. The Glide request continues on its
                    // own.
                    container.bannerImage.removeOnLayoutChangeListener(this);
                }
            });
        }
        moduleView.addView(container);
        // The impression is recorded as soon as the container is attached, without waiting for the
        // large image to finish loading.
        adAdapter.trackImpression();
    }
}
