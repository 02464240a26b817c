/*
 * Shows a focus indicator: a white dot and a pulsing white ring at the point being focused. It
 * implements ProgressListener, and each callback posts a Runnable, so state and animator changes
 * run on the view's UI thread whatever thread calls it. onProgress with non-negative coordinates
 * stores the point and starts an endless animation that shrinks and grows the ring. onStart and
 * onComplete cancel the animation, reset the point to -1 and redraw, which leaves the view empty.
 */
package com.almevio.module.camera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calleto.android.ScreenUtils;

import unnamed.ProgressListener;

public class AutoFocusView extends View implements ProgressListener, ValueAnimator.AnimatorUpdateListener
{
    /**
     * These are converted from dp to pixels once, when the class loads.
     */
    public static final int DEFAULT_OUTER_RADIUS = ScreenUtils.dpToPx(35);
    public static final int DEFAULT_INNER_RADIUS = ScreenUtils.dpToPx(5);
    public static final int DEFAULT_STROKE_WIDTH = ScreenUtils.dpToPx(2);

    private Paint ringPaint, dotPaint;

    /**
     * Changed by onAnimationUpdate; onDraw uses it as the ring radius.
     */
    private int currentRadius = DEFAULT_OUTER_RADIUS;
    private int innerRadius = DEFAULT_INNER_RADIUS;
    private int strokeWidth = DEFAULT_STROKE_WIDTH;

    /**
     * -1 in either coordinate means no focus point, and onDraw then draws nothing.
     */
    private int focusX = -1;
    private int focusY = -1;

    private ValueAnimator animator;

    public AutoFocusView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public AutoFocusView(Context context)
    {
        this(context, null);
    }

    public AutoFocusView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initPaints()
    {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);

        // The value runs from 1 to 0.8 and back, 800 ms each way, without end.
        animator = ValueAnimator.ofFloat(1, .8f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(800);
        animator.addUpdateListener(this);
    }

    /**
     * Removing the update listeners stops radius updates. startAnimation adds this listener again,
     * so a later start still animates.
     */
    public void stopAnimation()
    {
        cancelAnimator();
        animator.removeAllUpdateListeners();
    }

    private void startAnimation()
    {
        // Cancelling first makes a repeated onProgress restart the pulse from full radius.
        cancelAnimator();
        animator.addUpdateListener(this);
        animator.start();
    }

    private void cancelAnimator()
    {
        animator.cancel();
    }

    @Override
    public void onStart()
    {
        post(new Runnable() {
            @Override
            public void run() {
                if (focusX >= 0 && focusY >= 0)
                {
                    cancelAnimator();
                }
                // With both coordinates at -1, the redraw requested here shows nothing.
                focusX = -1;
                focusY = -1;
                invalidate();
            }
        });
    }

    @Override
    public void onProgress(final int focusX, final int focusY)
    {
        post(new Runnable() {
            @Override
            public void run() {
                AutoFocusView.this.focusX = focusX;
                AutoFocusView.this.focusY = focusY;
                // Only a point with both coordinates non-negative starts the pulse.
                if(AutoFocusView.this.focusX >= 0 && AutoFocusView.this.focusY >= 0)
                {
                    startAnimation();
                }
            }
        });
    }

    @Override
    public void onComplete()
    {
        post(new Runnable() {
            @Override
            public void run() {
                if (focusX >= 0 && focusY >= 0)
                {
                    cancelAnimator();
                }
                focusX = -1;
                focusY = -1;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The dot is drawn first and the ring around it, both centred on the focus point.
        if (focusX == -1 || focusY == -1)
        {
            return;
        }
        canvas.drawCircle(focusX, focusY, innerRadius, dotPaint);
        canvas.drawCircle(focusX, focusY, currentRadius, ringPaint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator)
    {
        float value = (float) animator.getAnimatedValue();
        // Example: with a 70 px outer radius, a value of 0.8 gives a 56 px ring. postInvalidate
        // allows the redraw request from any thread.
        currentRadius = (int) (DEFAULT_OUTER_RADIUS * value);
        postInvalidate();
    }
}
