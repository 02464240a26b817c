package com.airbnb.lottie.a;

import android.view.animation.Animation;

// Animation.AnimationListener with empty callbacks: override only the ones needed.
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
