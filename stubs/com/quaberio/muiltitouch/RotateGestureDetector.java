// Stand-in for the multitouch library's RotateGestureDetector (not served): a two-finger twist
// detector with only the members this app calls.
package com.quaberio.muiltitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line through the first two pointers of the events it is given.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        /**
         * Returning false keeps the previous angle, so the next delta is measured from there.
         */
        boolean onRotate(RotateGestureDetector detector);

        /**
         * Returning false skips this event; the listener is asked again on the next one.
         */
        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private int firstId;
    private int secondId;
    private float prevAngle;
    private float currAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling any pointer ends the twist.
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || event.getPointerCount() < 2) {
            end();
            return false;
        }

        // Other fingers than the ones the twist began with: start over with these.
        if (inProgress && (event.getPointerId(0) != firstId || event.getPointerId(1) != secondId)) {
            end();
        }

        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));

        if (!inProgress) {
            firstId = event.getPointerId(0);
            secondId = event.getPointerId(1);
            prevAngle = angle;
            currAngle = angle;
            inProgress = listener.onRotateBegin(this);
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            currAngle = angle;
            if (listener.onRotate(this)) {
                prevAngle = currAngle;
            }
        }
        return true;
    }

    private void end() {
        if (inProgress) {
            inProgress = false;
            listener.onRotateEnd(this);
        }
    }

    /**
     * Degrees turned since the previous accepted event, in [-180, 180). Screen y points down, so
     * a counter-clockwise twist on screen gives a positive value and a clockwise one a negative
     * value.
     */
    public float getRotationDegreesDelta() {
        float delta = prevAngle - currAngle;
        // atan2 jumps by 360 where the line crosses the negative x axis.
        if (delta >= 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        return delta;
    }
}
