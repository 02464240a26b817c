/*
 * Represents a line through two points in one of three forms: horizontal (a fixed y), vertical (a
 * fixed x) or slope-intercept. The getters evaluate whichever form was chosen. For example, (0,1)
 * and (2,5) give slope 2 and intercept 1, so getX(5) is 2.
 */
package com.selnorex.utils;

public class Line {

    private float verticalX;

    private float horizontalY;

    private float slope;

    private float intercept;

    private boolean horizontal = false;

    private boolean vertical = false;

    public Line(float x1, float y1, float x2, float y2) {

        // horizontal line
        if (y1 == y2) {
            horizontal = true;
            horizontalY = y1;
        }
        // vertical line
        else if (x1 == x2) {
            vertical = true;
            verticalX = x1;
        } else {
            slope = (y2 - y1) / (x2 - x1);
            intercept = y1 - slope * x1;
        }
    }

    public float getSlope() {
        return slope;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isVertical() {
        return vertical;
    }

    public float getY(float x) {
        if (horizontal) {
            return horizontalY;

        } else if (vertical) {
            return 0;// y is not defined by x on a vertical line
        }
        return slope * x + intercept;
    }

    public float getX(float y) {
        if (horizontal) {
            return 0;// x is not defined by y on a horizontal line
        } else if (vertical) {
            return verticalX;
        }
        return (y - intercept) / slope;
    }
}
