/*
 * Builds Android Path outlines for collage cells from a Segment's vertices, either as a plain
 * closed polygon or with each corner replaced by a cubic curve. The curve size is the radius taken
 * as a percentage of MAX_CURVE_SIZE. buildPath refills the caller's Path after reset, while
 * createPath allocates a new one; their bodies are otherwise identical, so a change to one usually
 * belongs in both. The rounded outline starts at the midpoint of edge 0→1, rounds every vertex
 * through addRoundedCorner, and ends back at that same midpoint.
 */
package unnamed;

import android.graphics.Path;

import com.almevio.module.collage.bean.FloatPoint;
import com.almevio.module.collage.bean.Segment;
import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.GeometryUtils;
import com.selnorex.utils.Line;

/**
 * 拼图路径
 *
 */
public class CollagePathUtils {

    // 最大弧线长度
    public static final int MAX_CURVE_SIZE = DisplayUtils.dpToPx(OneApplication.getAppContext(), 75);
    // 最小弧线长度
    public static final int MIN_CURVE_SIZE = DisplayUtils.dpToPx(OneApplication.getAppContext(), 30);

    /**
     * Returns a new point, so callers may mutate the result without touching either input.
     */
    private static FloatPoint midpoint(FloatPoint p1, FloatPoint p2) {
        float x = (p1.x + p2.x) / 2;
        float y = (p1.y + p2.y) / 2;
        return new FloatPoint(x, y);
    }

    /**
     * Lines from the current path position to a point on the incoming edge, curves around vertex
     * (x, y), then lines to (x2, y2). Each edge is cut back by radius percent of MAX_CURVE_SIZE,
     * capped by that edge's length. For example, radius 50 with a MAX_CURVE_SIZE of 200 px gives
     * 100 px, but on a 60 px edge the cut is only 60 px, so the curve starts at the neighbour
     * point itself.
     */
    public static void addRoundedCorner(Path path, float x1, float y1, float x, float y, float x2, float y2, int radius) {
        float d1x = x1 - x;
        float d1y = y1 - y;
        float d2x = x2 - x;
        float d2y = y2 - y;

        float radiusPx = MAX_CURVE_SIZE * radius * 1.0f / 100;
        float t1 = (float) Math.sqrt(d1x * d1x + d1y * d1y);
        float t2 = (float) Math.sqrt(d2x * d2x + d2y * d2y);

        float rx = Math.min(t1, radiusPx);
        float ry = Math.min(t2, radiusPx);

        int quadrant1 = GeometryUtils.getQuadrant(d1x, d1y);
        int quadrant2 = GeometryUtils.getQuadrant(d2x, d2y);

        // The vectors are built with y negated so the angle math works with an upward y axis; the
        // results are flipped back to screen coordinates and offset by the vertex below.
        Line l1 = new Line(d1x, -d1y, 0.0f, -0.0f);
        Line l2 = new Line(d2x, -d2y, 0.0f, -0.0f);
        FloatPoint c1 = computeCornerPoint(l1, quadrant1, rx);
        FloatPoint c2 = computeCornerPoint(l2, quadrant2, ry);

        c1.x += x;
        c1.y = -c1.y + y;
        c2.x += x;
        c2.y = -c2.y + y;

        path.lineTo(c1.x, c1.y);
        // The first control point equals the curve's start and the second is the sharp vertex, so
        // the curve bends toward the corner without passing through it.
        path.cubicTo(c1.x, c1.y, x, y, c2.x, c2.y);
        path.lineTo(x2, y2);
    }

    /**
     * Finds the point at distance len from the origin along the line's direction. The angle from
     * |atan(slope)| gives first-quadrant magnitudes, and their signs are then set from the
     * quadrant. For example, slope 1 and len 10 give about (7.07, 7.07), which becomes (-7.07,
     * -7.07) in quadrant 3. Any quadrant value other than 2, 3 or 4 leaves both coordinates
     * positive.
     */
    private static FloatPoint computeCornerPoint(Line line, int quadrant, float len) {
        FloatPoint point = new FloatPoint(0, 0);
        if (line.isHorizontal()) {
            point.x = len;
            point.y = 0;
        } else if (line.isVertical()) {
            point.x = 0;
            point.y = len;
        } else {
            double k = line.getSlope();

            float angle = (float) Math.toRadians(Math.abs(Math.toDegrees(Math.atan(k))));
            point.x = (float) (len * Math.cos(angle));
            point.y = (float) (len * Math.sin(angle));
        }

        if (quadrant == 2) {
            point.x = -point.x;
        } else if (quadrant == 3) {
            point.x = -point.x;
            point.y = -point.y;
        } else if (quadrant == 4) {
            point.y = -point.y;
        }
        return point;
    }

    public static void buildPath(Path path, Segment seg, float width, float height, int cornerRadius, int scaleOffset) {
        path.reset();

        // Only a radius of exactly zero takes the straight-edge branch; any other value, including
        // a negative one, takes the rounded branch.
        if (cornerRadius != 0) {
            int count = seg.getCount();

            // 当前边起始点
            FloatPoint src = seg.computeHandle(0, width, height, scaleOffset);
            // 下一边起始点
            FloatPoint dest = seg.computeHandle(1, width, height, scaleOffset);
            // 当前边与下一边的分界点
            FloatPoint point = CollagePathUtils.midpoint(src, dest);
            // 绘制分界点的中点
            path.moveTo(point.x, point.y);

            int i;
            // Each pass rounds vertex i and ends at the midpoint of edge i→i+1, which becomes the
            // start of the next corner. With four vertices the loop rounds vertices 1 and 2, and
            // the steps after it handle vertices 3 and 0.
            for (i = 1; i < count - 1; i++) {
                FloatPoint p1 = seg.computeHandle(i, width, height, scaleOffset);
                FloatPoint p2 = CollagePathUtils.midpoint(p1, seg.computeHandle(i + 1, width, height, scaleOffset));

                CollagePathUtils.addRoundedCorner(path, point.x, point.y, p1.x, p1.y, p2.x, p2.y, cornerRadius);
                point.set(p2);
            }

            // 最后一个顶点处的圆角，终点为闭合边的中点
            FloatPoint p1 = seg.computeHandle(count - 1, width, height, scaleOffset);
            FloatPoint p2 = CollagePathUtils.midpoint(src, p1);

            CollagePathUtils.addRoundedCorner(path, point.x, point.y, p1.x, p1.y, p2.x, p2.y, cornerRadius);
            point.set(p2);

            // 中点到起点的圆角
            p1 = CollagePathUtils.midpoint(src, dest);
            // Rounding vertex 0 ends at the starting midpoint, so the outline returns to its start
            // without a close() call.
            CollagePathUtils.addRoundedCorner(path, point.x, point.y, src.x, src.y, p1.x, p1.y, cornerRadius);
        } else {
            int count = seg.getCount();
            FloatPoint startPoint = seg.computeHandle(0, width, height, scaleOffset);
            path.moveTo(startPoint.x, startPoint.y);

            // The vertices are joined in order, and close() adds the final edge back to vertex 0.
            for (int k = 1; k < count; k++) {
                FloatPoint point = seg.computeHandle(k, width, height, scaleOffset);
                path.lineTo(point.x, point.y);
            }
            path.close();
        }
    }

    public static Path createPath(Segment seg, float width, float height, int cornerRadius, int scaleOffset) {
        Path path = new Path();

        if (cornerRadius != 0) {
            int count = seg.getCount();

            // 当前边起始点
            FloatPoint src = seg.computeHandle(0, width, height, scaleOffset);
            // 下一边起始点
            FloatPoint dest = seg.computeHandle(1, width, height, scaleOffset);
            // 当前边与下一边的分界点
            FloatPoint point = CollagePathUtils.midpoint(src, dest);
            // 绘制分界点的中点
            path.moveTo(point.x, point.y);

            int i;
            for (i = 1; i < count - 1; i++) {
                FloatPoint p1 = seg.computeHandle(i, width, height, scaleOffset);
                FloatPoint p2 = CollagePathUtils.midpoint(p1, seg.computeHandle(i + 1, width, height, scaleOffset));

                CollagePathUtils.addRoundedCorner(path, point.x, point.y, p1.x, p1.y, p2.x, p2.y, cornerRadius);
                point.set(p2);
            }

            // 最后一个顶点处的圆角，终点为闭合边的中点
            FloatPoint p1 = seg.computeHandle(count - 1, width, height, scaleOffset);
            FloatPoint p2 = CollagePathUtils.midpoint(src, p1);

            CollagePathUtils.addRoundedCorner(path, point.x, point.y, p1.x, p1.y, p2.x, p2.y, cornerRadius);
            point.set(p2);

            // 中点到起点的圆角
            p1 = CollagePathUtils.midpoint(src, dest);
            CollagePathUtils.addRoundedCorner(path, point.x, point.y, src.x, src.y, p1.x, p1.y, cornerRadius);
        } else {
            int count = seg.getCount();
            FloatPoint startPoint = seg.computeHandle(0, width, height, scaleOffset);
            path.moveTo(startPoint.x, startPoint.y);

            for (int k = 1; k < count; k++) {
                FloatPoint point = seg.computeHandle(k, width, height, scaleOffset);
                path.lineTo(point.x, point.y);
            }
            path.close();
        }

        return path;
    }
}
