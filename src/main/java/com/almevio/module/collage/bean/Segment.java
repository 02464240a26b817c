/*
 * Polygon of vertices plus an anchor, with bounds, ordered equality and deep copy. computeHandle
 * places a corner's handle in display space. It scales the vertex and its wrap-around neighbours
 * and builds a Region from the path for inside tests. It nudges the vertex inward off frame
 * borders, then moves it along the corner bisector to the centre of a circle of diameter curveVal
 * touching both edges.
 */
package com.almevio.module.collage.bean;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.selnorex.utils.GeometryUtils;
import com.selnorex.utils.Line;

import unnamed.CollagePathUtils;

public class Segment {
    /**
     * count always equals points.length, because the constructor and addPoint both reset it.
     */
    private FloatPoint[] points;
    private Anchor anchor = new Anchor();
    private int count;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public int getCount() {
        return this.count;
    }

    /**
     * An index at or past count returns null; a negative index still throws.
     */
    public FloatPoint getPoint(int i) {
        if (i < count) {
            return this.points[i];
        }
        return null;
    }


    /**
     * Passing an existing array keeps that very array, so the caller's later edits show here.
     */
    public Segment(FloatPoint... points) {
        this.points = points;
        count = this.points.length;
    }

    /**
     * Each call copies into an array one longer, so adding n points costs O(n²) copies.
     */
    public void addPoint(FloatPoint point) {
        if (points == null) {
            points = new FloatPoint[0];
        }

        FloatPoint[] temp = new FloatPoint[points.length + 1];
        System.arraycopy(points, 0, temp, 0, points.length);
        temp[temp.length - 1] = point;
        points = temp;
        count = points.length;
    }

    public Anchor getAnchor() {
        return this.anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    /**
     * Needs at least one point, because getPoint(0) is null on an empty segment. Points (0,0),
     * (1,0) and (0.5,1) give the box 0, 0, 1, 1.
     */
    public RectF getBounds() {
        RectF out = new RectF();
        float minX, minY, maxX, maxY;

        FloatPoint p = getPoint(0);

        minX = p.x;
        minY = p.y;
        maxX = p.x;
        maxY = p.y;

        for (int i = 1; i < count; i++) {
            p = getPoint(i);
            if (minX > p.x) minX = p.x;
            if (minY > p.y) minY = p.y;
            if (maxX < p.x) maxX = p.x;
            if (maxY < p.y) maxY = p.y;
        }

        out.set(minX, minY, maxX, maxY);

        return out;
    }


    /*
     * 计算Path对应的Handle点（可操作手柄），曲率（0-100）为零时对应圆角最小时
     * 因Path点在0~1之间然坐标系在显示中放大设置了inset，所以需传递scaleX和scaleY
     * 否则无法计算显示坐标系中的角度，曲率
     * */
    public FloatPoint computeHandle(int index, float scaleX, float scaleY, int curve) {
        if (curve == 0) {
            FloatPoint p = getPoint(index);
            return new FloatPoint(p.x * scaleX, p.y * scaleY);
        }
        // Maps curve 0..100 linearly onto 0..MIN_CURVE_SIZE; half of this value is the corner
        // radius.
        float curveVal = curve / 100.0f * CollagePathUtils.MIN_CURVE_SIZE;
        FloatPoint a, b, c;
        // Neighbours wrap so the polygon acts closed: index 0 takes the last point as a, and the
        // last index takes point 0 as c. Needs count >= 2.
        if (index == 0) {
            a = getPoint(count - 1);
            b = getPoint(index);
            c = getPoint(index + 1);
        } else if (index == count - 1) {
            a = getPoint(index - 1);
            b = getPoint(index);
            c = getPoint(0);
        } else {
            a = getPoint(index - 1);
            b = getPoint(index);
            c = getPoint(index + 1);
        }
        FloatPoint p = new FloatPoint(b.x * scaleX, b.y * scaleY);

        //scale后的分辨率才能代表实际像素比例
        Line lineL = new Line(a.x * scaleX, a.y * scaleY, p.x, p.y);
        Line lineR = new Line(p.x, p.y, c.x * scaleX, c.y * scaleY);

        // The filled path, clipped to its integer bounds, answers the inside tests that pick which
        // way the bisector points.
        Path path = CollagePathUtils.createPath(this, scaleX, scaleY, 0, 0);
        RectF out = new RectF();
        Region region = new Region();
        Region clip = new Region();
        CollagePathUtils.buildPath(path, this, scaleX, scaleY, 0, 0);
        path.computeBounds(out, false);
        int left = (int) out.left;
        int top = (int) out.top;
        int right = (int) out.right;
        int bottom = (int) out.bottom;
        clip.set(left, top, right, bottom);
        region.setPath(path, clip);

        // A neighbour edge lying on the unit frame border pushes the vertex inward by half the
        // curve. A horizontal edge at y 0 pushes down and one at y 1 pushes up; vertical edges
        // work the same way with x. The tests read unscaled a and c.
        float px = 0.0f;
        float py = 0.0f;

        if (lineL.isHorizontal()) {
            if (a.y == 0.0f) py += curveVal / 2;
            else if (a.y == 1.0f) py += -curveVal / 2;
        } else if (lineL.isVertical()) {
            if (a.x == 0.0f) px += curveVal / 2;
            else if (a.x == 1.0f) px += -curveVal / 2;
        }

        if (lineR.isHorizontal()) {
            if (c.y == 0.0f) py += curveVal / 2;
            else if (c.y == 1.0f) py += -curveVal / 2;
        } else if (lineR.isVertical()) {
            if (c.x == 0.0f) px += curveVal / 2;
            else if (c.x == 1.0f) px += -curveVal / 2;
        }

        // Both offsets set means a frame corner, so the vertex shifts diagonally. With one offset
        // set, the other coordinate slides along a neighbouring edge so the point stays on the
        // outline.
        if (px != 0.0f && py != 0.0f) {
            p.offset(px, py);
        } else if (px != 0.0f) {
            float x = p.x + px;
            float y;
            // y follows lineR when lineL is vertical and lineL otherwise; two vertical edges keep
            // y.
            boolean hor = lineL.isVertical();
            boolean hor1 = lineR.isVertical();
            if (hor) {
                if (hor1) {
                    y = p.y;
                } else {
                    y = lineR.getY(x);
                }
            } else {
                if (hor) {
                    y = p.y;
                } else {
                    y = lineL.getY(x);
                }
            }
            p.set(x, y);
        } else if (py != 0.0f) {
            float y = p.y + py;
            float x;
            boolean hor = lineL.isHorizontal();
            boolean hor1 = lineR.isHorizontal();
            if (hor) {
                if (hor1) {
                    x = p.x;
                } else {
                    x = lineR.getX(y);
                }
            } else {
                if (hor) {
                    x = p.x;
                } else {
                    x = lineL.getX(y);
                }
            }
            p.set(x, y);
        }
        // fp is a scratch probe for the region tests, so probing never moves p.
        FloatPoint fp = new FloatPoint(p);
        FloatPoint a2b = new FloatPoint(a.x - b.x, a.y - b.y);
        FloatPoint origin = new FloatPoint(0, 0);
        FloatPoint c2b = new FloatPoint(c.x - b.x, c.y - b.y);
        int qa = GeometryUtils.getQuadrant(a2b.x, a2b.y);
        int qc = GeometryUtils.getQuadrant(c2b.x, c2b.y);
        double angleL = GeometryUtils.getAngleByQuadrant(lineL, qa);
        double angleR = GeometryUtils.getAngleByQuadrant(lineR, qc);
        double cLine;
        // cLine is half the smaller angle between the edges: angles 180 and 90 give sub 90 and
        // cLine 45.
        double sub = Math.abs(angleR - angleL);
        cLine = Math.min(sub, 360 - sub) / 2;
        // The radius-r circle touching both edges has its centre r / sin(half-angle) along the
        // bisector. A right angle with curveVal 20 gives 10 / sin 45° ≈ 14.14.
        double xLen = curveVal / 2;
        double len = xLen / Math.sin(Math.toRadians(cLine));
        //可能为负数或正数
        double quad = (angleL + angleR) / 2;
        //内角位置(非外角)，圆心可能在边界内外，所以需要取两个点
        float offsetX = 0;
        float offsetY = 0;
        // quad, the mean of the edge angles, is the bisector. A vertical or horizontal bisector
        // moves one axis, and its sign flips if the probe leaves the region.
        if (quad == 90 || quad == 270) {
            offsetY = (float) len;
            fp.offset(offsetX, offsetY);
            if (!region.contains((int) fp.x, (int) fp.y)) {
                offsetY = -offsetY;
            }
        } else if (quad == 180) {
            offsetX = (float) len;
            fp.offset(offsetX, offsetY);
            if (!region.contains((int) fp.x, (int) fp.y)) {
                offsetX = -offsetX;
            }
        } else {
            // tan then atan folds quad into -90..90, and the absolute value sizes the offset; the
            // signs are set below.
            double tan = Math.tan(Math.toRadians(quad));
            double ac = Math.toDegrees(Math.atan(tan));
            //tan值负数表示因坐标系原因的180~360度
            ac = Math.abs(ac);
            offsetX = (float) (Math.cos(Math.toRadians(ac)) * len);
            offsetY = (float) (Math.sin(Math.toRadians(ac)) * len);
            if (px != 0.0f && py != 0.0f) {
                if (px < 0.0f && py < 0.0f) {
                    offsetX = -offsetX;
                    offsetY = -offsetY;
                } else if (px < 0.0f) {
                    offsetX = -offsetX;
                } else if (py < 0.0f) {
                    offsetY = -offsetY;
                }
            } else if (px != 0.0f) {
                // x goes inward with px, and y's sign follows offsetX and tan so the pair stays on
                // the bisector.
                if (px < 0.0f) {
                    offsetX = -offsetX;
                }
                if (tan > 0) {
                    if (offsetX > 0) {
                        offsetY = -offsetY;
                    }
                } else {
                    if (offsetX < 0) {
                        offsetY = -offsetY;
                    }
                }
            } else if (py != 0.0f) {
                if (py < 0.0f) {
                    offsetY = -offsetY;
                }
                if (tan > 0) {//右上或左下
                    if (offsetY > 0) {//右上
                        offsetX = -offsetX;
                    }
                } else {
                    if (offsetY < 0) {
                        offsetX = -offsetX;
                    }
                }
            }else {
                // Off the frame, one diagonal is tried and reversed if the probe lands outside the
                // region.
                if (tan > 0) {//右上或左下
                    offsetX = -offsetX;
                    fp.offset(offsetX, offsetY);
                    if (!region.contains((int) fp.x, (int) fp.y)) {
                        offsetX = -offsetX;
                        offsetY = -offsetY;
                    }
                } else {
                    offsetX = -offsetX;
                    offsetY = -offsetY;
                    fp.offset(offsetX, offsetY);
                    if (!region.contains((int) fp.x, (int) fp.y)) {
                        offsetX = -offsetX;
                        offsetY = -offsetY;
                    }
                }
            }
            //取夹角方向偏移量
        }
        // The handle is in scaled coordinates, not the unit space of the points.
        p.offset(offsetX, offsetY);
        return p;
    }

    @Override
    public boolean equals(Object obj) {
        // Vertices are compared in order and the anchor is ignored, so a rotated vertex list
        // differs.
        if (obj != null && obj instanceof Segment) {
            if (obj == this) return true;

            Segment s = (Segment) obj;
            if (count != s.count) return false;

            for (int i = 0; i < count; i++) {
                FloatPoint a = getPoint(i);
                FloatPoint b = s.getPoint(i);
                if (a != b) {
                    if (a != null && b != null) {
                        if (!a.equals(b)) return false;
                    } else {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Every vertex and the anchor are duplicated, so edits to the copy stay separate.
     */
    protected Segment copy() {
        Segment clone = new Segment();
        if (points != null && points.length > 0) {
            for (FloatPoint p : points) {
                clone.addPoint(p.copy());
            }
        }
        clone.setAnchor((Anchor) anchor.clone());
        return clone;
    }
}
