/*
 * Routes raw touch events into callbacks on a single GestureListener. handleTouch passes every
 * event to the general gesture detector, turns single-pointer down, up and cancel events into
 * press start and press end calls, and sends two-pointer events to the scale and rotate detectors.
 * The detectors call back into this class through the three interfaces it implements, and most of
 * those callbacks forward unchanged to the listener method whose name ends in 2. The pointerDown
 * flag is the only state kept between events.
 */
package com.selnorex.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;

import com.quaberio.muiltitouch.GestureDetector;
import com.quaberio.muiltitouch.RotateGestureDetector;
import com.quaberio.muiltitouch.ScaleGestureDetector;

public class GestureHandler implements GestureDetector.OnGestureListener, RotateGestureDetector.OnRotateGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;

    private GestureHandler.GestureListener listener;
    /**
     * True between a single-pointer press start and the next press end, so a repeated ACTION_DOWN
     * does not dispatch a second press start.
     */
    private boolean pointerDown;

    public GestureHandler(Context ctx, @NonNull GestureHandler.GestureListener listener) {
        this.listener = listener;
        // Each detector gets this object as its callback, so its results arrive at the overrides
        // below rather than going straight to the listener.
        this.gestureDetector = new GestureDetector(ctx, this, null, true);

        scaleDetector = new ScaleGestureDetector(ctx, this);
        rotateDetector = new RotateGestureDetector(ctx, this);
    }

    public void handleTouch(MotionEvent event) {
        Log.d("Test", "do scale rotation");
        int pointers = event.getPointerCount();

        // Runs before the pointer-count check, so this detector sees every event, and it is the
        // only one that sees events with three or more pointers.
        gestureDetector.onTouchEvent(event);

        if (pointers == 1) {
            // ACTION_MASK removes the pointer-index bits, so the case labels match whichever
            // pointer caused the action.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (!pointerDown) {
                        pointerDown = true;
                        dispatchPressStart(event);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the flag lets the next single-pointer ACTION_DOWN dispatch a press
                    // start again; press end is sent even when no press start came before it.
                    pointerDown = false;
                    dispatchPressEnd(event);
                    break;
            }
        } else if ( pointers == 2 ) {
            Log.d("Test", "do scale");
            // Both detectors get the same two-pointer event, so a pinch that also turns can report
            // scale and rotation from one move.
            scaleDetector.onTouchEvent(event);
            Log.d("Test", "do rotation");
            rotateDetector.onTouchEvent(event);
        }
    }

    public void dispatchPressStart( MotionEvent event )
    {
        listener.onPressStart( event );
    }

    public void dispatchPressEnd( MotionEvent event )
    {
        listener.onPressEnd( event );
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returns false and does not notify the listener; the listener learns of a down only
        // through the press start path in handleTouch.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return listener.onSingleTapUp2(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return listener.onScroll2(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        listener.onLongPress2(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listener.onFling2(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        return listener.onScale2(d);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        return listener.onScaleBegin2(d);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
        listener.onScaleEnd2(d);
    }

    @Override
    public boolean onRotate(RotateGestureDetector d) {
        return listener.onRotate2(d);
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector d) {
        return listener.onRotateBegin2(d);
    }

    @Override
    public void onRotateEnd(RotateGestureDetector d) {
        listener.onRotateEnd2(d);
    }

    public interface GestureListener {
        boolean onSingleTapUp2(MotionEvent e);
        boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        void onLongPress2(MotionEvent e);
        boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        boolean onScale2(ScaleGestureDetector d);
        boolean onScaleBegin2(ScaleGestureDetector d);
        void onScaleEnd2(ScaleGestureDetector d);
        boolean onRotate2(RotateGestureDetector d);
        boolean onRotateBegin2(RotateGestureDetector d);
        void onRotateEnd2(RotateGestureDetector d);

        void onPressStart( MotionEvent e );
        void onPressEnd( MotionEvent e );
    }
}
