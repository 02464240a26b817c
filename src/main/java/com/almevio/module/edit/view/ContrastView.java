/*
 * Turns press and release of this image button into calls on a ContrastTouchListener, reporting
 * each press to AnalyticsTracker under the name the listener supplies. Without a listener, touches
 * go to the normal image view handling.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import unnamed.AnalyticsTracker;

/**
 * 对比按钮
 */
public class ContrastView extends AppCompatImageView {

    private ContrastTouchListener listener;

    public ContrastView(Context context) {
        super(context);
    }

    public ContrastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContrastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            // The raw action is compared, so only single-pointer DOWN, UP and CANCEL match; other
            // actions fall through to super.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    AnalyticsTracker.reportCompareButton(listener.getStatisticsName());
                    Log.d("Test", "Call Interface to do contrast action");
                    listener.onContrastPressed();
                }
                // Consuming DOWN keeps the following UP or CANCEL coming to this view, so the
                // release callback can fire.
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    Log.d("Test", "Call Interface to cancle contrast action");
                    listener.onContrastReleased();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnContrastViewTouchListener(ContrastTouchListener _listener) {
        this.listener = _listener;
    }

    /**
     * getStatisticsName is read on every press for the analytics report.
     */
    public interface ContrastTouchListener {
        void onContrastPressed();

        void onContrastReleased();

        String getStatisticsName();
    }

}
