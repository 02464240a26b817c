/*
 * Draws a pulsing orange circle behind its children: a translucent glow whose radius oscillates, a
 * shadowed disc and a diagonal gradient disc, all centred in a square view. onMeasure sizes the
 * view from the screen width and scale. pulseAnimator feeds onAnimationUpdate, which turns its
 * 0-to-1 value into currentRadius, and dispatchDraw paints the three circles before the children.
 * The attach, detach and visibility callbacks stop the pulse when the view is detached or hidden
 * and restart it when it is attached or shown.
 */
package com.almevio.module.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;

public class AnimationStoreBgView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {
    private Paint solidPaint, gradientPaint, shadowPaint;
    private Shader gradientShader;
    private float scale = 1f, currentRadius;
    private int baseSize;
    /**
     * Extra radius the glow gains at the peak of the pulse; on a 1080-pixel-wide screen this is
     * (int) 35.64 = 35 pixels, computed once for the class from the application context.
     */
    private static final int rippleSpread = (int) (DisplayUtils.getScreenWidth(OneApplication.getAppContext()) * 0.033);
    private ValueAnimator pulseAnimator;

    public AnimationStoreBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationStoreBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        // Software layer so the shadow layer on shadowPaint is drawn around the disc, because
        // hardware-accelerated canvases before API 28 ignore shadow layers on shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void initPaints() {
        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setStyle(Paint.Style.FILL);
        solidPaint.setColor(0x21f5ad23);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Runs from 0 to 1 over one second and then back, forever, through the infinite repeat
        // count and REVERSE mode.
        pulseAnimator = new ValueAnimator();
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.setFloatValues(0, 1);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatCount(-1);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.addUpdateListener(this);
        pulseAnimator.start();

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setAlpha(178);
    }

    /**
     * requestLayout is needed because baseSize is only recomputed in onMeasure.
     */
    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // baseSize / 2 is integer division; with baseSize 299 and a spread of 35, the glow radius
        // swings between 149 and 184 pixels, reaching the edge of a 369-pixel view.
        currentRadius = baseSize / 2 + value * rippleSpread;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // 发光背景
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, solidPaint);
        // 阴影
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseSize / 2, shadowPaint);
        // 渐变
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseSize / 2, gradientPaint);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and forces a square: at scale 1 on a 1080-pixel screen
        // baseSize is (int) 299.16 = 299, and the side is 299 + 2 * 35 = 369, which leaves room
        // for the glow to grow.
        baseSize = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.277 * scale);
        int size = baseSize + rippleSpread * 2;
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change so the gradient runs from the top-left to the bottom-right
        // corner of the current bounds.
        gradientShader = new LinearGradient(0, 0, w, h, new int[]{0xfff5af29, 0xfff57f29}, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradientShader);
        shadowPaint.setShadowLayer(10f, 0, DisplayUtils.dpToPx(OneApplication.getAppContext(), 2f), 0xfff5af29);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners dropped at detach are added back, and the pulse resumes if the view is visible.
        pulseAnimator.removeUpdateListener(this);
        pulseAnimator.addUpdateListener(this);
        if (getVisibility() == VISIBLE && !pulseAnimator.isRunning()) {
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops update callbacks to a detached view; onAttachedToWindow restores the update
        // listener if the view is attached again.
        pulseAnimator.cancel();
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes, so hiding a parent stops the pulse
        // too; the null check is there because the animator is only assigned in initPaints.
        if (pulseAnimator != null) {
            if (visibility == VISIBLE) {
                if (!pulseAnimator.isRunning()) {
                    pulseAnimator.start();
                }
            } else {
                pulseAnimator.cancel();
            }
        }
    }
}
