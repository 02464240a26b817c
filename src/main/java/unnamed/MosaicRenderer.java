/*
 * Draws a mosaic stroke by stamping the same bitmap as a square at each stored point. The square's
 * size comes from the radius divided by the view's support scale. update() clears the points and
 * drops the paint.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.almevio.module.edit.view.mosaic.MosaicView;

public class MosaicRenderer extends BoundedDrawable {

    private MosaicView mosaicView;
    private Paint paint = null;
    private PointStore points = null;
    private RectF region;
    private Bitmap bitmap;

    private float radius = 0;
    private Rect drawRect = new Rect();

    public MosaicRenderer(MosaicView mosaicView, RectF region, PointStore points,
                          Paint paint, Rect bounds, float radius, Bitmap bitmap) {
        this.mosaicView = mosaicView;
        this.region = region;
        this.paint = paint;
        this.points = points;
        this.radius = radius;
        this.bitmap = bitmap;
        setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || points == null) {
            return;
        }
        canvas.save();
        // Half of the square's side: with radius 40 and support scale 2, 40 × 0.9 / 2 / 2 = 9, so
        // each stamp is 18 by 18 pixels centred on its point.
        int resultSize = (int) (radius * 0.9 / mosaicView.getSupportScale() / 2);
        for (int i = 0; i < points.getPointCount(); i++) {
            drawRect.left = (int) (points.getPoint(i).x - resultSize);
            drawRect.top = (int) (points.getPoint(i).y - resultSize);
            drawRect.right = drawRect.left + 2 * resultSize;
            drawRect.bottom = drawRect.top + 2 * resultSize;
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }
        canvas.restore();
    }

    @Override
    public void update() {
        if (points != null) {
            points.clear();
        }
        paint = null;
    }
}
