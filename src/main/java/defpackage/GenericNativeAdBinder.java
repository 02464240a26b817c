package defpackage;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide._Ri5HSl;
import com.calleto.android.DebugLog;
import com.dalralor.ness.NessStringDecryptor;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdClickTracker;
import unnamed.DrawableCallback;

/**
 * Binder for generic native ad.
 */
public class GenericNativeAdBinder {
    private AdPlacementView container;

    public GenericNativeAdBinder(AdPlacementView container) {
        this.container = container;
    }

    public void bindNativeAd(final AdClickTracker ad, ViewGroup moduleView) {
        _Ri5HSl.ZnH6Vi5(container.getContext())
                ._U7I5K_(ad.getAdTitle())
                ._4hK1r5()
                ._U7I5K_(container.icon);
        container.headline.setText(ad.getAdUrl());
        container.tips.setText(ad.getAdTag());
        container.rightEnter.setText(ad.getAdSlot());
        if (container.bannerImage != null) {
            container.bannerImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    _Ri5HSl.ZnH6Vi5(container.getContext())
                            ._U7I5K_(ad.getAdSource())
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
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(moduleView);
        ad.bindClickViews(container.getContext(), clickableViews);
        moduleView.addView(container);
    }
}
