/*
 * Shows a GlideDrawable in an ImageView and starts its animation with a configured loop count.
 * Near-square still images are wrapped in SquaringDrawable. The last drawable shown is kept so the
 * target's onStart and onStop can resume or pause it.
 */
package com.bumptech.glide.request.target;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import unnamed.DrawableCallback;

public class DrawableImageViewTarget extends ImageViewTarget<GlideDrawable> {
    private GlideDrawable currentDrawable;
    /**
     * Passed to setLoopCount on every drawable shown; the one-argument constructor supplies -1.
     */
    private int loopCount;

    public DrawableImageViewTarget(ImageView view) {
        this(view, -1);
    }

    public DrawableImageViewTarget(ImageView view, int loopCount) {
        super(view);
        this.loopCount = loopCount;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, DrawableCallback<? super GlideDrawable> adapter) {
        if(!resource.isAnimated()) {
            // If the view or drawable height is 0, float division gives Infinity or NaN rather
            // than throwing, so the squaring test below fails and the drawable is left unwrapped.
            float viewRatio = (float)this.view.getWidth() / this.view.getHeight();
            float drawableRatio = (float)resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            // Both ratios must be within 0.05 of 1. For example, a 100x102 view (ratio 0.98) and a
            // 200x200 drawable (ratio 1.0) qualify, and the drawable is wrapped at the view's
            // width.
            if(Math.abs(viewRatio - 1.0F) <= 0.05F && Math.abs(drawableRatio - 1.0F) <= 0.05F) {
                resource = new SquaringDrawable(resource, this.view.getWidth());
            }
        }

        super.onResourceReady(resource, adapter);
        // Stored after the base class sets it, so onStart and onStop act on whatever is currently
        // displayed, including the squaring wrapper.
        this.currentDrawable = resource;
        resource.setLoopCount(this.loopCount);
        resource.start();
    }

    @Override
    protected void setResource(GlideDrawable resource) {
        this.view.setImageDrawable(resource);
    }

    @Override
    public void onStart() {
        if(this.currentDrawable != null) {
            this.currentDrawable.start();
        }

    }

    @Override
    public void onStop() {
        if(this.currentDrawable != null) {
            this.currentDrawable.stop();
        }

    }
}
