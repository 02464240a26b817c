/*
 * Text view that paints its own background color inside a rounded rectangle with a 3 dp corner
 * radius and draws its text clipped to the same shape. onLayout rebuilds the clip path for the
 * current size, setBackgroundColor only stores the color, and onDraw fills the clipped area before
 * the text view draws.
 */
package com.almevio.module.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;

public class FilterSetNameTextView extends AppCompatTextView {

    /**
     * Converted once from 3 dp through the application context when the class loads.
     */
    private static final int CORNER_RADIUS = DisplayUtils.dpToPx(OneApplication.getAppContext(), 3f);
    private Path clipPath = new Path();
    private RectF bounds = new RectF();
    private int bgColor;

    public FilterSetNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSetNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        clipPath.reset();
        // Uses local coordinates because the canvas given to onDraw already starts at the view's
        // origin.
        bounds.set(0, 0, right - left, bottom - top);
        clipPath.addRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden so no background drawable is set; the color is only used in onDraw, and the
        // default 0 paints nothing visible.
        this.bgColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Clipping before both the fill and super.onDraw keeps the color and the text inside the
        // rounded corners; restore drops the clip afterwards.
        canvas.clipPath(clipPath);
        canvas.drawColor(bgColor);

        super.onDraw(canvas);

        canvas.restore();
    }
}
