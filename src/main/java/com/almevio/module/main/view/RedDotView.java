/*
 * Makes a red dot image pulse by animating its horizontal and vertical scale in a repeating
 * squash-and-stretch loop. The animators are built in onFinishInflate, so the view must come from
 * XML. setVisibility starts them when the dot is shown and cancels them otherwise. Detaching from
 * and reattaching to the window pause and resume a running loop through restartOnAttach.
 */
package com.almevio.module.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Description: 专来实现动态红点的控件
 */

public class RedDotView extends android.support.v7.widget.AppCompatImageView {
  private ValueAnimator scaleXAnimator;
  private ValueAnimator scaleYAnimator;
  /**
   * Set when the view leaves the window while the loop is running, so that onAttachedToWindow
   * knows to restart it.
   */
  private boolean restartOnAttach;

  public RedDotView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public RedDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Nine keyframes over 3600 ms give eight linear segments of 450 ms each. The first six
    // segments pulse the dot and the last two hold scale 1, so each loop ends with a 900 ms rest.
    // Y swings between 0.9 and 1.2 while X rises only to 1.1, which gives the squash effect.
    scaleXAnimator = ValueAnimator.ofFloat(1.f, 1.1f, 1.f, 1.1f, 1.f, 1.1f, 1.f, 1.f, 1.f);
    scaleYAnimator = ValueAnimator.ofFloat(1.f, 0.9f, 1.2f, 0.9f, 1.2f, 0.9f, 1.f, 1.f, 1.f);

    scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
    scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);

    scaleXAnimator.setDuration(3600);
    scaleYAnimator.setDuration(3600);

    scaleXAnimator.setInterpolator(new LinearInterpolator());
    scaleYAnimator.setInterpolator(new LinearInterpolator());

    scaleXAnimator.addUpdateListener(scaleXListener);
    scaleYAnimator.addUpdateListener(scaleYListener);
  }

  private ValueAnimator.AnimatorUpdateListener scaleXListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      float value = (float) animation.getAnimatedValue();
      // A scale frame is applied only while the view is visible.
      if (getVisibility() == View.VISIBLE) {
        setScaleX(value);
      }
    }
  };
  private ValueAnimator.AnimatorUpdateListener scaleYListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      float value = (float) animation.getAnimatedValue();
      if (getVisibility() == View.VISIBLE) {
        setScaleY(value);
      }
    }
  };

  /**
   * Relies on the animators created in onFinishInflate. Calling start on a running animator begins
   * the loop again from its first keyframe.
   */
  @Override public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (visibility == View.VISIBLE) {
      scaleXAnimator.start();
      scaleYAnimator.start();
    } else {
      scaleXAnimator.cancel();
      scaleYAnimator.cancel();
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (restartOnAttach) {
      restartOnAttach = false;
      scaleXAnimator.start();
      scaleYAnimator.start();
    }
  }

  @Override protected void onDetachedFromWindow() {
    // Only a running loop is remembered for restart, so a dot that was hidden before detaching
    // stays still after it is reattached.
    if (scaleXAnimator != null && scaleXAnimator.isStarted()) {
      restartOnAttach = true;
      scaleXAnimator.cancel();
      scaleYAnimator.cancel();
    }
    super.onDetachedFromWindow();
  }
}
