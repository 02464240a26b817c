/*
 * Overlay that draws a handle icon centred on each collage change point and finds which handle a
 * touch grabs. A list set from outside is drawn on every invalidate, with the icon rotated 90
 * degrees for horizontal points. findNearestPoint picks the closest point within a 20 dp radius
 * and writes the touch-to-point offset into the caller's FloatPoint, so a drag can keep that gap.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.almevio.camera.R;
import com.almevio.module.collage.bean.CollageChangePoint;
import com.almevio.module.collage.bean.FloatPoint;

import java.util.List;

import unnamed.ScreenUtils;

public class CollageChangePointView extends View {

    private Bitmap iconBitmap;
    private Paint paint;

    private List<CollageChangePoint> points;

    private int halfWidth;
    private int halfHeight;
    /**
     * Converted to pixels once, when the class loads; a touch farther than this from every point
     * grabs nothing.
     */
    private final static int touchRadius = ScreenUtils.dpToPx(20.0F);

    public CollageChangePointView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);

        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_collage_slide);
        // Integer halves used to centre the icon; an odd width or height loses half a pixel.
        halfWidth = iconBitmap.getWidth() / 2;
        halfHeight = iconBitmap.getHeight() / 2;
    }

    public void setCollageChangePointList(List<CollageChangePoint> points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points != null && points.size() > 0) {
            for (CollageChangePoint point : points) {
                canvas.save();
                canvas.translate(point.x, point.y);
                // Rotation turns the canvas about the point itself, and the half-size shift then
                // centres the icon in the rotated frame, so both branches centre the icon on the
                // point.
                if (point.orientation == CollageChangePoint.Orientation.horizontal) {
                    canvas.rotate(90);
                    canvas.translate(-halfWidth, -halfHeight);
                } else {
                    canvas.translate(-halfWidth, -halfHeight);
                }
                canvas.drawBitmap(iconBitmap, 0, 0, paint);
                canvas.restore();
            }
        }
    }

    public int findNearestPoint(Point point, FloatPoint offset) {
        if (point == null || offset == null) {
            return -1;
        }
        int pos = -1;
        float minDistance = -1;
        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                float distance = (float) Math.sqrt(Math.pow(Math.abs(point.x - points.get(i).x), 2)
                        + Math.pow(Math.abs(point.y - points.get(i).y), 2));
                // -1 marks that no distance has been seen yet, since real distances are never
                // negative. Ties keep the earlier index because only a strictly smaller distance
                // replaces it.
                if (minDistance == -1) {
                    pos = i;
                    minDistance = distance;
                } else if (distance < minDistance) {
                    pos = i;
                    minDistance = distance;
                }
            }
        }
        if (minDistance > touchRadius || pos == -1) {
            return -1;
        }
        // Example: a touch at (100,100) and a point at (110,95) give a distance of about 11.2 px.
        // If that is within touchRadius, the offset becomes (10,-5).
        offset.set(points.get(pos).x - point.x, points.get(pos).y - point.y);
        return pos;
    }

}
