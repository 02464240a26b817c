/*
 * ViewPager that keeps several pages on each side attached and, on its first draw, sends touch
 * events that land on its parent to itself. Touches on the parent's area outside the pager
 * therefore reach the pager's own dispatch.
 */
package com.almevio.module.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ClipViewPager extends ViewPager {

    public ClipViewPager(Context context) {
        this(context, null);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }

    private void setupPager() {
        // Keeps up to three pages on each side of the current one attached instead of recreating
        // them while swiping.
        setOffscreenPageLimit(3);
    }

    /**
     * Set after the first draw so the parent listener is installed at most once.
     */
    private boolean touchHooked;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Done in onDraw because getParent is only set once the view is attached; the flag is set
        // even when parent is null, so no later attempt is made.
        if (!touchHooked) {
            View parent = ((View) getParent());
            if (parent != null) {
                parent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.d("Test", "child handle touch event");
                        // The event, still in the parent's coordinates, goes through the pager's
                        // own dispatch, and its result tells the parent whether the touch was
                        // consumed.
                        return dispatchTouchEvent(event);
                    }
                });
            }
            touchHooked = true;
        }
    }
}
