package com.bumptech.glide.load.engine.bitmap_recycle;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.facebook.internal.PlacementDefinition;

import defpackage.AdPlacementView;
import unnamed.AdInfo;

/**
 * A dialog showing a native ad full size, for a slot asked to show as an interstitial.
 */
public class NativeAdDialog extends Dialog {

    public NativeAdDialog(Context context) {
        super(context);
    }

    public void bind(AdInfo ad, PlacementDefinition def) {
        Context context = getContext();
        FrameLayout parent = new FrameLayout(context);
        AdPlacementView view = (AdPlacementView) LayoutInflater.from(context)
                .inflate(AdFacade.getBigParentLayout(context, def), parent, false);
        view.bindAd(ad, 0, parent, 0, 0);
        setContentView(parent);
    }
}
