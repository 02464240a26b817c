/*
 * Maps a touch point to the crop-rectangle handle it grabs, and computes the offset from the touch
 * to that handle's anchor. findHandle tries the four corners by distance, then the edge bands,
 * then the interior. computeHandleOffset takes a Handle like that result, with the same touch and
 * rectangle, and writes into a PointF the caller owns.
 */
package unnamed;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.image.imagecrop.wincrop.handle.Handle;
import com.selnorex.utils.GeometryUtils;

public class CropHandles {

    /**
     * Returns null when the touch misses every corner radius, every edge band and the rectangle.
     * Example: with rect (0,0,100,100) and toucharea 10, touch (5,3) is about 5.8 from the
     * top-left corner, giving TOP_LEFT; touch (50,4) is over 50 from every corner but inside the
     * top band, giving TOP.
     */
    public static Handle findHandle(float x, float y, float left, float top, float right, float bottom, float toucharea) {
        Handle result = null;
        // Strict less-than keeps the earlier-tested corner on ties.
        float minTouchDistance = Float.POSITIVE_INFINITY;

        float touchDistance;

        touchDistance = (float) GeometryUtils.getDistance(x, y, left, top);
        if (touchDistance < minTouchDistance) {
            minTouchDistance = touchDistance;
            result = Handle.TOP_LEFT;
        }

        touchDistance = (float) GeometryUtils.getDistance(x, y, right, top);
        if (touchDistance < minTouchDistance) {
            minTouchDistance = touchDistance;
            result = Handle.TOP_RIGHT;
        }

        touchDistance = (float) GeometryUtils.getDistance(x, y, left, bottom);
        if (touchDistance < minTouchDistance) {
            minTouchDistance = touchDistance;
            result = Handle.BOTTOM_LEFT;
        }

        touchDistance = (float) GeometryUtils.getDistance(x, y, right, bottom);
        if (touchDistance < minTouchDistance) {
            minTouchDistance = touchDistance;
            result = Handle.BOTTOM_RIGHT;
        }

        if (minTouchDistance <= toucharea) {
            return result;
        }

        // Edges are tested only when no corner is within toucharea. The span along an edge is
        // exclusive and the band across it is inclusive, and top wins over bottom when a touch is
        // near both.
        if (isOnHorizontalEdge(x, y, left, right, top, toucharea)) {
            result = Handle.TOP;
        } else if (isOnHorizontalEdge(x, y, left, right, bottom, toucharea)) {
            result = Handle.BOTTOM;
        } else if (isOnVerticalEdge(x, y, left, top, bottom, toucharea)) {
            result = Handle.LEFT;
        } else if (isOnVerticalEdge(x, y, right, top, bottom, toucharea)) {
            result = Handle.RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom)) {
            result = Handle.CENTER;
        } else {
            result = null;
        }
        return result;
    }


    /**
     * Offset is the vector from the touch to the anchor the handle controls. Example: CENTER with
     * rect (0,0,100,60) and touch (40,20) gives (10,10).
     */
    public static void computeHandleOffset(@NonNull Handle handle, float x, float y, float left, float top, float right, float bottom, @NonNull PointF offset) {
        float offsetX = 0.f;
        float offsetY = 0.f;
        switch (handle) {
            case TOP_LEFT:
                offsetX = left - x;
                offsetY = top - y;
                break;
            case TOP_RIGHT:
                offsetX = right - x;
                offsetY = top - y;
                break;
            case BOTTOM_LEFT:
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            case LEFT:
                offsetX = left - x;
                break;
            case TOP:
                offsetY = top - y;
                break;
            case RIGHT:
                offsetX = right - x;
                break;
            case BOTTOM:
                offsetY = bottom - y;
                break;
            case CENTER:
                offsetX = (right + left) / 2 - x;
                offsetY = (top + bottom) / 2 - y;
                break;
            default:
                break;
        }

        // Both components are always written, so edge handles zero the unused axis and the default
        // case yields (0,0).
        offset.x = offsetX;
        offset.y = offsetY;
    }


    /**
     * The parameter named bottom receives the y of whichever horizontal edge is being tested.
     */
    private static boolean isOnHorizontalEdge(float x, float y, float left, float right, float bottom, float toucharea) {
        return x > left && x < right && Math.abs(y - bottom) <= toucharea;
    }

    private static boolean isOnVerticalEdge(float x, float y, float left, float top, float bottom, float toucharea) {
        return Math.abs(x - left) <= toucharea && y > top && y < bottom;
    }

    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
