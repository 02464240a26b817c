/*
 * Before/after comparison image that normally shows the destination bitmap; a click shows the
 * source bitmap and sweeps the destination back over it from the left across one second. An
 * animator drives animFraction from 1 to 0, each update triggers a redraw, and onDraw paints the
 * destination clipped to a rectangle shifted left by that fraction of the view width. Both bitmaps
 * must be set before a click animates anything, and at the end or on cancel the view returns to
 * the destination bitmap.
 */
package com.almevio.module.store.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Translations;

public class FilterContrastView extends AppCompatImageView {

    /**
     * Holds the view's full bounds between draws; onDraw shifts it for one frame and then restores
     * it from drawRect.
     */
    private RectF clipRect = new RectF();
    private RectF tempRect = new RectF();
    /**
     * Unshifted copy of clipRect, also used as the area the destination bitmap is scaled into.
     */
    private RectF drawRect = new RectF();

    private Bitmap srcBitmap;
    private Bitmap dstBitmap;

    // 动画起点为1，终点为0
    private float animFraction;
    private ValueAnimator animator;

    public FilterContrastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        animator = new ValueAnimator();
        animator.setFloatValues(1f, 0f);
        animator.setDuration(1000);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 stops the overlay in onDraw, and the destination becomes the
                // plain image, so the last frame matches the fully revealed overlay.
                animFraction = 0;
                setImageBitmap(dstBitmap);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Same reset as on end, so a cancelled sweep also settles on the destination
                // bitmap.
                animFraction = 0;
                setImageBitmap(dstBitmap);
                invalidate();
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
                // The tap is reported even when startAnimation returned early because a bitmap was
                // missing.
                Translations.getTranslator("detail_filters_picture_c").report();
            }
        });

    }

    public FilterContrastView(Context context) {
        this(context, null);
    }

    public FilterContrastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public void setDstBitmap(Bitmap dst) {
        this.dstBitmap = dst;
        // Shown at once as the resting image, so a view with only the destination set still
        // displays it.
        setImageBitmap(dstBitmap);
    }

    private void startAnimation() {
        if (srcBitmap == null || dstBitmap == null) {
            return;
        }

        // If an animation is running, cancelling fires onAnimationCancel, which switches back to
        // the destination; the source is set after it so the restart begins from the source image.
        animator.cancel();
        setImageBitmap(srcBitmap);
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // clipRect covers the whole view in local coordinates, but it is only updated when a
        // destination bitmap exists at layout time.
        if (dstBitmap != null) {
            clipRect.set(0, 0, (right - left), (bottom - top));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 0, when idle or finished, only the image drawn by super shows.
        if (animFraction <= 0) {
            return;
        }

        int viewWidth = getWidth();
        drawRect.set(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        // Example: width 400 and fraction 0.25 shift clipRect to [-100, 300], so the destination
        // covers the left 300 px over the source.
        clipRect.offset(-viewWidth * animFraction, 0);

        canvas.save();
        canvas.clipRect(clipRect);
        // The bitmap is scaled to the full view bounds, independent of the image view's scale
        // type.
        canvas.drawBitmap(dstBitmap, null, drawRect, null);
        canvas.restore();
        // Restores the full bounds so the next frame shifts from them instead of adding to this
        // frame's offset.
        clipRect.set(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelled so the view settles on dstBitmap; the listeners stay for clicks after
        // reattaching.
        animator.cancel();
    }
}
