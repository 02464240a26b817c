/*
 * Large shutter button drawn as a single circular outline on a square view. The paint is built in
 * the constructor, setColor and onThemeChanged recolor it, and onSizeChanged fixes the circle's
 * geometry.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;

import com.almevio.camera.R;
import com.calleto.android.ScreenUtils;

/**
 * TakePhotoButton
 */
public class TakePhotoButton extends ControlPanelImgView {

    public static final int DEFAULT_COLOR = Color.parseColor("#333333");

    // default color
    private int color = DEFAULT_COLOR;
    private Paint strokePaint;

    private int strokeWidth = ScreenUtils.dpToPx(7.0F);

    private int radius;
    private int centerX;
    private int centerY;

    public TakePhotoButton(Context context) {
        this(context, null);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakePhotoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init paints
        switchToNextMode();
    }

    private void switchToNextMode() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
    }

    @Override
    public void setColor(@ColorRes int color) {
        strokePaint.setColor(getResources().getColor(color));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the button is always square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Leaves room equal to one stroke width on each side; for example, width 200 with a 21 px
        // stroke gives radius 79, and the stroke's outer edge lands about 10 px inside the view's
        // edge.
        radius = (w - strokeWidth * 2) / 2;
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, strokePaint);
    }

    @Override
    public void onThemeChanged(int theme) {
        // Theme code 2 selects the light item color, and any other code the dark one.
        setColor(theme == 2 ? R.color.panel_item_light : R.color.panel_item_dark);
    }

    @Override
    public void animateRotation(int rotation) {
    }
}
