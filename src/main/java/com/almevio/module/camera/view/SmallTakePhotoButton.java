/*
 * Small camera shutter button drawn as a rounded rectangle outline with a camera icon centered
 * inside. The paint is built in the constructor, and setColor later recolors both outline and
 * icon. The bounds of both are computed once per size change and reused in onDraw.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;

import com.almevio.camera.R;
import com.calleto.android.ScreenUtils;

import unnamed.DrawableTinter;

public class SmallTakePhotoButton extends ControlPanelImgView {

    public static final int DEFAULT_COLOR = Color.parseColor("#333333");

    // default color
    private int color2 = DEFAULT_COLOR;
    private Paint strokePaint;

    /**
     * Stroke width and corner radius are converted from dp once, at construction.
     */
    private int strokeWidth = ScreenUtils.dpToPx(4.0F);

    private RectF strokeBounds = new RectF();

    private final Rect iconBounds = new Rect();

    private Drawable cameraIcon = getResources().getDrawable(R.drawable.icon_take_photo_camera);

    private int cornerRadius = ScreenUtils.dpToPx(20.0F);

    public SmallTakePhotoButton(Context context) {
        this(context, null);
    }

    public SmallTakePhotoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallTakePhotoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init paints
        switchToNextMode();
    }

    /**
     * Creates the outline paint with the default color; setColor later needs this paint to exist.
     */
    private void switchToNextMode() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color2);
    }

    @Override
    public void setColor(@ColorRes int color) {
        strokePaint.setColor(getResources().getColor(color));
        // The icon is tinted with the same resolved color so it matches the outline.
        DrawableTinter.tint(cameraIcon, getResources().getColor(color));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int l = w / 2;
        int t = h / 2;
        int d = cameraIcon.getIntrinsicWidth();
        int x = d / 2;
        int y = cameraIcon.getIntrinsicHeight() / 2;
        // The icon's bounds are centered on its intrinsic size; for example, a 100 by 60 view with
        // a 24 by 24 icon gives bounds 38, 18 to 62, 42.
        iconBounds.set(l - x, t - y, l + x, t + y);

        // The rectangle is inset by half the stroke, because the stroke is centered on the path;
        // for example, a 12 px stroke on width 100 gives left 6 and right 94, so the outline stays
        // inside the view.
        int left = strokeWidth / 2;
        int top = strokeWidth / 2;
        int right = w - strokeWidth / 2;
        int bottom = h - strokeWidth / 2;
        strokeBounds.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(strokeBounds, cornerRadius, cornerRadius, strokePaint);

        cameraIcon.setBounds(iconBounds);
        cameraIcon.draw(canvas);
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
