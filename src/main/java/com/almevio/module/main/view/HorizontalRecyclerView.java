/*
 * Decides on each move whether the parent may take over the gesture. Moves that are mostly
 * horizontal keep the parent out, and moves that are mostly vertical hand control back, so this
 * list can scroll sideways inside a vertically scrolling container.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.almevio.module.camera.view.BaseRecyclerView;

public class HorizontalRecyclerView extends BaseRecyclerView {

    public HorizontalRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int lastRawX = 0;
    int lastRawY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Blocks parent interception from the first touch, so the parent cannot claim the
                // gesture before any direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not from the down, because lastRawX
                // and lastRawY are updated on every move; raw screen coordinates stay stable even
                // while the view moves.
                int dX = rawX - lastRawX;
                int dY = rawY - lastRawY;

                int direction = 0;
                direction += Math.abs(dX);
                direction -= Math.abs(dY);
                // Ties count as horizontal; for dX 5 and dY -8, direction is 5 - 8 = -3, so the
                // parent may intercept.
                if (direction >= 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
