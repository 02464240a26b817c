/*
 * Sits between raw touches and FocusController. Single-finger events go through a GestureDetector:
 * a down schedules a delayed focus, and a horizontal fling instead switches style through
 * StyleSwitchListener. Each scheduled focus holds a copy of its MotionEvent in pendingEvents until
 * the main-thread handler delivers it or a fling or multi-touch cancels it, and the copy is
 * recycled on either path. Delivery is skipped while the style listener reports that it is busy.
 */
package com.almevio.module.camera.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class GestureHandler implements Handler.Callback, GestureDetector.OnGestureListener {

    private FocusController focusController;
    private GestureDetector gestureDetector;
    private Handler handler;
    private StyleSwitchListener styleListener;
    /**
     * Copies owned by this class. handleMessage removes an entry before recycling it, so
     * recyclePendingEvents never sees that entry again.
     */
    private final List<MotionEvent> pendingEvents = new ArrayList<>();

    public GestureHandler(Context ctx, FocusController focusController) {
        this.focusController = focusController;
        this.gestureDetector = new GestureDetector(ctx, this);
        // Runs on the main looper with this object as its callback, so delayed focus messages
        // arrive in handleMessage.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public boolean handleTouch(MotionEvent event) {
        Log.d("Test", "do auto-focus");

        // A second finger drops every pending focus message and recycles the copies they carried.
        if (event.getPointerCount() > 1) {// multi-touch gesture
            handler.removeCallbacksAndMessages(null);
            recyclePendingEvents();
            return false;
        } else {
            return gestureDetector.onTouchEvent(event);
        }
    }

    public void setStyleListener(StyleSwitchListener styleListener) {
        this.styleListener = styleListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("Test", "do auto-focus");
        // A what value of 0 marks a focus request; returning false leaves the down unconsumed by
        // this listener.
        scheduleFocus(0, e, 200);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls are reported as handled without any action.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("Test", "fling to change style");
        if (e1 == null || e2 == null) {
            return false;
        }
        // Horizontal travel of more than 50 px picks the direction. A move from x 400 to 300 is
        // 100 px leftwards and calls nextStyle; the reverse calls previousStyle. Pending focus is
        // cancelled first, so a swipe does not also refocus.
        if ((e1.getX() - e2.getX()) > 50) {
            handler.removeMessages(0);
            recyclePendingEvents();
            if (styleListener != null) {
                styleListener.nextStyle();
            }
            return true;
        } else if ((e2.getX() - e1.getX()) > 50) {
            handler.removeMessages(0);
            recyclePendingEvents();
            if (styleListener != null) {
                styleListener.previousStyle();
            }
            return true;
        }
        return false;
    }

    private void scheduleFocus(int what, MotionEvent e, long delay) {
        Message message = Message.obtain();
        message.what = what;
        // The detector's event may be reused after dispatch, so a private copy is queued; the
        // message fires 300 ms later.
        MotionEvent copy = MotionEvent.obtain(e);
        pendingEvents.add(copy);
        message.obj = copy;
        handler.sendMessageDelayed(message, 300);
    }

    @Override
    public boolean handleMessage(Message msg) {
        MotionEvent event = (MotionEvent) msg.obj;
        pendingEvents.remove(event);
        // Only what 0 is handled, and a busy style listener drops the focus.
        if (msg.what == 0) {
            if (styleListener != null && styleListener.isBusy()) {
                event.recycle();
                return true;
            }
            if (focusController != null) {
                // FocusController.handleTouch reads the coordinates immediately and posts its own
                // 100 ms step, so focus starts about 400 ms after the down.
                focusController.handleTouch(event);
            }
        }
        // Recycled after use; the busy branch recycles the event and returns earlier.
        event.recycle();

        return false;
    }

    private void recyclePendingEvents() {
        // Recycles and forgets every queued copy; both callers remove the matching messages first.
        for (MotionEvent pending : pendingEvents) {
            pending.recycle();
        }
        pendingEvents.clear();
    }

    /**
     * isBusy lets a style change that is still running suppress delayed focus.
     */
    public interface StyleSwitchListener {
        void previousStyle();

        void nextStyle();

        boolean isBusy();
    }
}
