/*
 * Previews a collage outline inside this view, fitted to the chosen aspect ratio. When layout
 * gives new bounds, computeLayout centers a content rectangle of that ratio and derives an inset
 * stroke rectangle. rebuildPath then joins the template's segments, each scaled to the stroke
 * rectangle, into one path. onDraw paints the path's border, then in an offscreen layer paints the
 * filled path and erases it out of the content rectangle, so the segments become holes in a
 * colored frame. setType, setTemplate and setColor only store their values until the first layout
 * has run.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.almevio.module.collage.bean.AspectRatio;
import com.almevio.module.collage.bean.Outline;
import com.selnorex.utils.DisplayUtils;

import unnamed.CollagePathUtils;

public class CollagePreviewView extends View {

    private Path shapePath;
    private Paint borderPaint;
    private Paint fillPaint;
    private RectF viewBounds;
    private RectF strokeRect;
    private RectF contentRect;

    /**
     * Set by the first updateBounds call; until then viewBounds is null and the setters must not
     * touch it.
     */
    private boolean laidOut = false;

    private AspectRatio collageType = AspectRatio.Presets.SQUARE;
    private Outline template;

    private Paint erasePaint;
    /**
     * Field initializers run after the View constructor, so getContext() is available here; later
     * halving uses integer division, so an odd width loses its half pixel.
     */
    private final int borderWidth = DisplayUtils.dpToPx(getContext(), 2f);
    private static final Xfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    public CollagePreviewView(Context context) {
        this(context, null);
    }

    public CollagePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollagePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        setWillNotDraw(false);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setXfermode(eraseXfermode);
        erasePaint.setColor(Color.WHITE);
        erasePaint.setStyle(Paint.Style.FILL);

        shapePath = new Path();
        strokeRect = new RectF();
        contentRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the first layout, because the path and rectangles are still
        // empty.
        if (laidOut) {
            canvas.save();
            // The path is built at the origin in the stroke rectangle's size, so it is shifted to
            // that rectangle's corner; this first border stays on the real canvas and shows
            // through the holes made below.
            canvas.translate(strokeRect.left, strokeRect.top);
            canvas.drawPath(shapePath, borderPaint);
            canvas.restore();

            // The offscreen layer limits the SRC_OUT erase to the shape drawn inside it, instead
            // of acting on everything already on the view's canvas.
            final int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            int save = canvas.save();
            canvas.translate(strokeRect.left, strokeRect.top);
            canvas.drawPath(shapePath, fillPaint);
            canvas.drawPath(shapePath, borderPaint);
            canvas.restoreToCount(save);

            // SRC_OUT keeps the rectangle's color only where the layer is still empty, so inside
            // contentRect the pixels under the shape turn transparent and the rest take the erase
            // color.
            canvas.drawRect(contentRect, erasePaint);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Only the size feeds computeLayout, but updateBounds compares the whole window
            // rectangle, so moving the view in its window also rebuilds the path.
            updateBounds(getWindowRect(this));
        }
    }

    /**
     * Builds the view's rectangle in window coordinates from its window position and current size.
     */
    public static RectF getWindowRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        return new RectF(x, y, x + view.getWidth(), y + view.getHeight());
    }

    private void updateBounds(RectF newBounds) {
        // Recomputes only on the first call or when the bounds differ; viewBounds is assigned
        // first because computeLayout reads its width and height.
        if (!laidOut || !viewBounds.equals(newBounds)) {
            laidOut = true;
            viewBounds = newBounds;
            computeLayout(newBounds);
            rebuildPath();
        }
    }

    public void setType(AspectRatio ratio) {
        collageType = ratio;
        if (laidOut) {
            computeLayout(viewBounds);
            rebuildPath();
        }
    }

    public void setTemplate(Outline template) {
        this.template = template;
        if (laidOut) {
            rebuildPath();
        }
    }

    /**
     * Only the border and erase colors change; fillPaint stays white.
     */
    public void setColor(int color) {
        borderPaint.setColor(color);
        erasePaint.setColor(color);
        if (laidOut) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * Fits the target ratio inside selfRect and centers it. Example: a 400x300 view with ratio 1
     * gives cRatio 1.33, so dstW = 300 and contentRect = (50, 0, 350, 300); top and bottom touch
     * the view edges, so with a 6 px border the stroke rectangle is (50, 3, 350, 297).
     */
    private void computeLayout(RectF selfRect) {
        float srcW = selfRect.width();
        float srcH = selfRect.height();
        float cRatio = srcW / srcH;
        float tRatio = collageType.ratio;
        float dstW = srcW;
        float dstH = srcH;
        if (cRatio >= tRatio) {
            /*控件比期望比例更 宽*/
            dstW = tRatio * srcH;
        } else {
            // The view is narrower than the ratio, so the full width is kept and the height
            // shrinks.
            dstH = dstW / tRatio;
        }
        float dst_left = (srcW - dstW) / 2;
        float dst_top = (srcH - dstH) / 2;
        float dst_right = dst_left + dstW;
        float dst_bottom = dst_top + dstH;
        contentRect.set(dst_left, dst_top, dst_right, dst_bottom);

        // Only a side lying on the view edge is pulled in by half the border width, because a
        // stroke centered on that edge would be half cut off.
        float strokeLeft = dst_left == 0 ? dst_left + borderWidth / 2 : dst_left;
        float strokeTop = dst_top == 0 ? dst_top + borderWidth / 2 : dst_top;
        float strokeRight = dst_right == viewBounds.width() ? dst_right - borderWidth / 2 : dst_right;
        float strokeBottom = dst_bottom == viewBounds.height() ? dst_bottom - borderWidth / 2 : dst_bottom;
        strokeRect.set(strokeLeft, strokeTop, strokeRight, strokeBottom);
    }

    /**
     * Each segment path is created at origin 0,0 in the stroke rectangle's size and appended; with
     * no template the path stays empty, and only the layout and redraw are requested.
     */
    private void rebuildPath() {
        shapePath.reset();
        if (template != null) {
            int count = template.getSegmentCount();
            for (int i = 0; i < count; ++i) {
                Path path = CollagePathUtils.createPath(template.getSegment(i), strokeRect.width(), strokeRect.height(), 0, 0);
                shapePath.addPath(path);
            }
        }
        requestLayout();
        invalidate();
    }
}
