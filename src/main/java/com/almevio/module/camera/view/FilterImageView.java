/*
 * Draws one round thumbnail in a filter list, bound per item through bindFilter. Position 0 is the
 * original entry: it draws a default icon over a mask circle in place of the image. Other
 * positions draw the image with a colored circle overlay while selected. A selected adjustable
 * filter also shows a seek icon. The view is forced square, and its size fixes the circle's center
 * and radius.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.almevio.camera.R;
import com.library.gpuimage.IAdjustFilter;

import unnamed.FilterItem;

public class FilterImageView extends AppCompatImageView {

    /**
     * Mask colors cycle by item position; for example, position 7 uses index 7 % 5 = 2.
     */
    private static final int[] maskColors = new int[] {
            R.color.filter_mask_color1,
            R.color.filter_mask_color2,
            R.color.filter_mask_color3,
            R.color.filter_mask_color4,
            R.color.filter_mask_color5,
    };

    private Paint maskPaint;
    private Drawable defaultDrawable;
    /**
     * Set only for position 0; it makes onDraw skip the image and draw the default icon.
     */
    private boolean original;
    private boolean showSeekIcon;

    private int width;
    private int height;

    private int centerX;
    private int centerY;
    private int radius;

    private final Rect iconBounds = new Rect();
    /**
     * Tested in onDraw to decide whether the mask circle is drawn at all.
     */
    private int maskColor = 0; // invisible default

    public FilterImageView(Context context) {
        this(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
    }

    private void setForegroundColor(@ColorRes int color) {
        maskColor = getResources().getColor(color);
        maskPaint.setColor(maskColor);
    }

    /**
     * Must be called on each rebind, since the view keeps the mode and colors of the last item
     * bound.
     */
    public void bindFilter(FilterItem item, int position) {
        if (position == 0) {
            original = true;
            setForegroundColor(R.color.filter_mask_original);
            setDefaultDrawable(item.selected);
        } else {

            original = false;
            showSeekIcon = item.selected && item.filter instanceof IAdjustFilter;

            if (item.selected) {
                setForegroundColor(maskColors[position % maskColors.length]);
            } else {
                // Only the paint is cleared here; maskColor keeps its last value.
                maskPaint.setColor(0); // invisible
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the view is always square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        centerX = w / 2;
        centerY = h / 2;

        // On the square view both halves are equal; for example, 100 by 100 gives center 50, 50
        // and radius 50, filling the view.
        radius = Math.max(centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (original) {
            drawOriginal(canvas);
        } else {
            super.onDraw(canvas);

            if (maskColor != 0) {
                canvas.drawCircle(centerX, centerY, radius, maskPaint);
            }

            if (showSeekIcon) {
                drawSeekIcon(canvas);
            }
        }
    }

    private void drawSeekIcon(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_filter_seek_bar);
        int halfW = drawable.getIntrinsicWidth() / 2;
        // The icon is placed as a square sized by its intrinsic width and centered on the view.
        int halfH = drawable.getIntrinsicWidth() / 2;
        iconBounds.set(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
        drawable.setBounds(iconBounds);
        drawable.draw(canvas);
    }

    private void setDefaultDrawable(boolean filterChosen) {
        defaultDrawable = filterChosen ?
                getResources().getDrawable(R.drawable.icon_filter_default_selected) :
                getResources().getDrawable(R.drawable.icon_filter_default_off);
    }

    private void drawOriginal(Canvas canvas) {
        // Nothing is drawn until bindFilter at position 0 has loaded a default drawable.
        if (defaultDrawable == null) return;

        // The mask circle uses the current paint color, and the image itself is never drawn in
        // this mode.
        canvas.drawCircle(centerX, centerY, radius, maskPaint);

        int halfW = defaultDrawable.getIntrinsicWidth() / 2;
        int halfH = defaultDrawable.getIntrinsicWidth() / 2;
        iconBounds.set(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
        defaultDrawable.setBounds(iconBounds);
        defaultDrawable.draw(canvas);
    }
}
