/*
 * Full-size overlay with a looping Lottie loading animation centered in it. The animation runs
 * only while the overlay is visible and attached to a window, and stops when it is hidden or
 * detached.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.almevio.camera.R;

/**
 * Custom loading view
 */
public class LongTimeLoadingView extends FrameLayout {

    private LottieAnimationView animationView;

    public LongTimeLoadingView(Context context) {
        this(context, null);
    }

    public LongTimeLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongTimeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Integer.MAX_VALUE is 0x7FFFFFFF as ARGB, a half-transparent white over the content
        // below.
        setBackgroundColor(Integer.MAX_VALUE);

        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(R.raw.animation_loading);
        // A repeat count of -1 loops the animation without end until it is cancelled.
        animationView.setRepeatCount(-1);
        addView(animationView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The animation takes half the width at a 9:16 aspect and is centered; for example, a
        // width of 400 gives a 200 by 355 box at left offset 100.
        int animationWidth = getMeasuredWidth() / 2;
        int animationHeight = animationWidth * 16 / 9;
        int leftOffset = (getMeasuredWidth() - animationWidth) / 2;
        int topOffset = (getMeasuredHeight() - animationHeight) / 2;
        animationView.layout(leftOffset, topOffset, leftOffset + animationWidth, topOffset + animationHeight);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only the view's own visibility changes are acted on, not those passed down from
        // ancestors.
        if (changedView == this && animationView != null) {
            if (visibility == VISIBLE) {
                animationView.playAnimation();
            } else {
                animationView.cancelAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers a view that is already visible when attached, since no visibility change fires
        // then.
        if (getVisibility() == VISIBLE) {
            animationView.playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animationView.cancelAnimation();
    }
}
