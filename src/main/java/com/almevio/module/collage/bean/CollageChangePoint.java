/*
 * A FloatPoint that also records whether its change runs horizontally or vertically.
 */
package com.almevio.module.collage.bean;

public class  CollageChangePoint extends FloatPoint {
    public enum Orientation {
        horizontal,
        vertical,
    }

    public Orientation orientation;

    public CollageChangePoint(float x, float y, Orientation orientation) {
        this.x = x;
        this.y = y;
        this.orientation = orientation;
    }
}
