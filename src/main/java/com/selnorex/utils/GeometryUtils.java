/*
 * Plane-geometry helpers for screen coordinates, where y grows downward. getQuadrant classifies a
 * vector, and getAngleByQuadrant combines that quadrant with a Line to give an absolute angle from
 * 0 to 360 degrees. The other helpers give a triangle angle, a distance and the bounding box of
 * four points.
 */
package com.selnorex.utils;

import android.graphics.RectF;

public class GeometryUtils {

    // angle at point A of the triangle ABC, by the law of cosines
    public static double getAngleBetweenPoints(float a_x, float a_y, float b_x, float b_y, float c_x, float c_y) {
        double a = Math.sqrt((c_x - b_x) * (c_x - b_x) + (c_y - b_y) * (c_y - b_y));
        double b = Math.sqrt((c_x - a_x) * (c_x - a_x) + (c_y - a_y) * (c_y - a_y));
        double c = Math.sqrt((a_x - b_x) * (a_x - b_x) + (a_y - b_y) * (a_y - b_y));
        // Cosine of the angle at A. For A(0,0), B(1,0), C(0,1) it is (1 + 1 - 2) / 2 = 0, giving
        // 90 degrees. The result is always in 0 to 180.
        double preDegreeValue = (b * b + c * c - a * a) / (2 * b * c);
        preDegreeValue = Math.max(Math.min(preDegreeValue, 1), -1);// quick fix for illegal input
        return Math.toDegrees(Math.acos(preDegreeValue));
    }

    // Note: this method only used for the absolute angle of a line to positive
    // X-axis
    // Quadrants as returned by getQuadrant: 2 1
    // 3 4
    public static double getAngleByQuadrant(Line line, int quadrant) {
        double angle = 0;
        // Axis-aligned lines take the base angle of their quadrant. A leftward line (quadrant 3)
        // gives 180, and an upward one (quadrant 2) gives 90.
        if (line.isVertical() || line.isHorizontal()) {
            switch (quadrant) {
                case 1:
                    break;
                case 2:
                    angle = 90;
                    break;
                case 3:
                    angle = 180;
                    break;
                case 4:
                    angle = 270;
                    break;
            }
        } else {
            // The acute angle is folded into the quadrant. Slope magnitude 1 gives 45, so quadrant
            // 2 gives 135 and quadrant 4 gives 315. Quadrant 0 keeps the raw value.
            angle = Math.abs(Math.toDegrees(Math.atan(line.getSlope())));
            switch (quadrant) {
                case 2:
                    angle = 180 - angle;
                    break;
                case 3:
                    angle = 180 + angle;
                    break;
                case 4:
                    angle = 360 - angle;
                    break;
            }
        }

        return angle;
    }


    public static RectF getBoundsOfPoints(float[] p0, float[] p1, float[] p2, float[] p3) {
        RectF bounds = new RectF();
        // Starts from a zero-size rect at p0 and grows it to take in each other point, using index
        // 0 as x and index 1 as y.
        bounds.set(p0[0], p0[1], p0[0], p0[1]);
        bounds.union(p1[0], p1[1]);
        bounds.union(p2[0], p2[1]);
        bounds.union(p3[0], p3[1]);

        return bounds;
    }

    public static double getDistance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public static int getQuadrant(float x, float y) {
        int quadrant = 0;

        // Each axis direction belongs to exactly one quadrant: +x to 1, -y (up on screen) to 2, -x
        // to 3 and +y to 4. The origin matches no case and returns 0.
        if (x > 0 && y <= 0) {
            quadrant = 1;
        } else if (x <= 0 && y < 0) {
            quadrant = 2;
        } else if (x < 0 && y >= 0) {
            quadrant = 3;
        } else if (x >= 0 && y > 0) {
            quadrant = 4;
        }
        return quadrant;
    }

}
