/*
 * Plain holder for an anchor's index, position and two flags, with no setters; clone builds a new
 * Anchor around a fresh copy of the point's coordinates.
 */
package com.almevio.module.collage.bean;

public class Anchor {
    private int index;
    private FloatPoint point;
    private boolean smooth;
    private boolean locked;

    public Anchor() {
        this.index = 0;
        this.point = new FloatPoint(0, 0);
        this.smooth = false;
        this.locked = false;
    }

    public Anchor(int index, float x, float y, boolean smooth, boolean locked) {
        this.index = index;
        this.point = new FloatPoint(x, y);
        this.smooth = smooth;
        this.locked = locked;
    }

    public int getIndex() {
        return index;
    }

    public FloatPoint getPoint() {
        return point;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * The clone gets its own FloatPoint, so moving the clone's point leaves this anchor unchanged.
     */
    protected Object clone(){
        return new Anchor(index, point.x, point.y, smooth, locked);
    }
}
