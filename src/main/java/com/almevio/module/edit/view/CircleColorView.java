/*
 * Draws a round color swatch instead of text: a filled circle in the chosen color, plus a 1 dp
 * #d9d9d9 ring when the color is white; onDraw never calls super, so any text is not drawn.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calleto.android.ScreenUtils;

/**
 * palette view
 */
public class CircleColorView extends AppCompatTextView {
    private Paint fillPaint, strokePaint;
    private boolean showBorder;
    private int strokeWidth;
    private int center, radius;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = ScreenUtils.dpToPx(1);
        initPaints();
    }

    private void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#d9d9d9"));
        strokePaint.setStrokeWidth(strokeWidth);
        // In the layout editor the swatch shows red so it is visible in previews.
        if (isInEditMode()) setColor(Color.RED);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        // Only exact white turns the ring on; any other color turns it off.
        showBorder = color == Color.WHITE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the view square, sized by its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center = w / 2;
        // E.g. width 100 and left padding 10 give center 50 and radius 40; onDraw uses center for
        // y as well, which relies on the square measure.
        radius = center - getPaddingLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(center, center, radius, fillPaint);
        // The ring radius is one stroke width smaller than the fill radius.
        if (showBorder) canvas.drawCircle(center, center, radius - strokeWidth, strokePaint);
    }

}
