/*
 * Binds a generic native ad, held in an AdClickTracker, into the shared AdPlacementView container.
 * Glide loads the icon, and the three text views are filled from the tracker's getters. The large
 * image is fetched only after the banner image view's first layout, so its measured width can be
 * used for sizing. The module view is then registered with the tracker as the clickable area, and
 * the container is attached to it. Unlike the AppLovin binder, this one sets no call-to-action
 * listener and records no impression.
 */
package defpackage;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.calleto.android.DebugLog;
import com.dalralor.ness.NessStringDecryptor;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdClickTracker;

/**
 * Binder for generic native ad.
 */
public class GenericNativeAdBinder {
    /**
     * The shared container that this binder fills and attaches. It is reused across calls.
     */
    private AdPlacementView container;

    public GenericNativeAdBinder(AdPlacementView container) {
        this.container = container;
    }

    public void bindNativeAd(final AdClickTracker ad, ViewGroup moduleView) {
        Glide.with(container.getContext())
                .load(ad.getAdTitle())
                .asBitmap()
                .into(container.icon);
        container.summary.setText(ad.getAdUrl());
        container.tips.setText(ad.getAdTag());
        container.rightEnter.setText(ad.getAdSlot());
        // bannerImage may be missing from the layout. In that case only the icon and text are
        // bound.
        if (container.bannerImage != null) {
            // The load is deferred to the first layout so that computeLayoutParams sees a non-zero
            // width for bannerImage.
            container.bannerImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Glide.with(container.getContext())
                            .load(ad.getAdSource())
                            .asBitmap()
                            .into(new com.bumptech.glide.request.target.SimpleTarget() {
                                @Override
                                public void onResourceReady(Object resource, GlideAnimation transition) {
                                    // The raw target hands over an Object. asBitmap guarantees
                                    // that it is a Bitmap.
                                    onBitmapLoaded((Bitmap) resource, transition);
                                }

                                public void onBitmapLoaded(final Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                    if (DebugLog.isEnabled()) {
                                        DebugLog.log(NessStringDecryptor.decrypt(""),
                                                NessStringDecryptor.decrypt(""));
                                    }
                                    // The new layout params are derived from the view's laid-out
                                    // width and the bitmap's pixel dimensions.
                                    container.bannerImage.setImageBitmap(resource);
                                    container.bannerImage.setLayoutParams(
                                            container.computeLayoutParams(container.bannerImage,
                                                    container.bannerImage.getWidth(),
                                                    resource.getWidth(), resource.getHeight()));
                                }
                            });
                    // The listener removes itself after one run, which prevents repeated image
                    // requests on later layouts.
                    container.bannerImage.removeOnLayoutChangeListener(this);
                }
            });
        }
        // Only moduleView goes in the list, so the tracker receives the whole module as its click
        // target rather than the individual text or image views.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(moduleView);
        ad.bindClickViews(container.getContext(), clickableViews);
        // The container is attached after the click views are bound. Click registration therefore
        // does not depend on the container's position in the hierarchy.
        moduleView.addView(container);
    }
}
