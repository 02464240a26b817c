// Stand-in for the multitouch library's ScaleGestureDetector (not served): a two-finger pinch
// detector with only the members this app calls.
package com.quaberio.muiltitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the first two pointers of the events it is given. The span is the distance between
 * them and the focus their midpoint; the scale factor is the current span over the span last
 * accepted by onScale.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        /**
         * Returning false keeps the previous span, so the next factor is measured from there.
         */
        boolean onScale(ScaleGestureDetector detector);

        /**
         * Returning false skips this event; the listener is asked again on the next one.
         */
        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    private final OnScaleGestureListener listener;
    private boolean inProgress;
    private int firstId;
    private int secondId;
    private float prevSpan;
    private float currSpan;
    private float focusX;
    private float focusY;

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling any pointer ends the pinch.
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || event.getPointerCount() < 2) {
            end();
            return false;
        }

        // Other fingers than the ones the pinch began with: start over with these.
        if (inProgress && (event.getPointerId(0) != firstId || event.getPointerId(1) != secondId)) {
            end();
        }

        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        float span = (float) Math.hypot(x1 - x0, y1 - y0);

        if (!inProgress) {
            firstId = event.getPointerId(0);
            secondId = event.getPointerId(1);
            prevSpan = span;
            currSpan = span;
            inProgress = listener.onScaleBegin(this);
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            currSpan = span;
            if (listener.onScale(this)) {
                prevSpan = currSpan;
            }
        }
        return true;
    }

    private void end() {
        if (inProgress) {
            inProgress = false;
            listener.onScaleEnd(this);
        }
    }

    /**
     * 1 while the previous span is zero (both fingers on one spot).
     */
    public float getScaleFactor() {
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }
}
