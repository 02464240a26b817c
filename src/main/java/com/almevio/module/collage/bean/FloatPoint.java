/*
 * Mutable 2D float point with in-place set and offset, exact and tolerant equality, and copy,
 * which clone also uses.
 */
package com.almevio.module.collage.bean;

public class FloatPoint {

    public float x;

    public float y;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public FloatPoint(FloatPoint p) {
        x = p.x;
        y = p.y;
    }

    public void set(FloatPoint p) {
        this.x = p.x;
        this.y = p.y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void offset(float dx, float dy) {
        this.x += dx;
        this.y += dy;
    }

    /**
     * Exact float comparison, so NaN coordinates never match, while 0.0 and -0.0 do.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof FloatPoint)) {
            return false;
        }
        if (obj == this) return true;

        FloatPoint p = (FloatPoint) obj;
        return (x == p.x) && (y == p.y);
    }


    //判断基本相同
    public boolean approxEquals(Object obj) {
        // Each axis must differ by strictly less than 0.013: (0.5, 0.5) matches (0.51, 0.5) but
        // not (0.52, 0.5).
        if (!(obj instanceof FloatPoint)) {
            return false;
        }
        if (obj == this) return true;

        FloatPoint p = (FloatPoint) obj;
        return (Math.abs(x - p.x) < 0.013f)
                && (Math.abs(y - p.y) < 0.013f);
    }

    public String toString() {
        return "x = " + x + "  y = " + y;
    }

    /**
     * Subclasses that do not override this are copied as a plain FloatPoint.
     */
    protected FloatPoint copy() {
        return new FloatPoint(this.x, this.y);
    }

}
