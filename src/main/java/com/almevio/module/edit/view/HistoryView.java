/*
 * Shows undo and redo buttons, sends their taps to a HistoryViewListener, and shows the listener's
 * canUndo/canRedo answers as each button's enabled state, with 50% opacity when disabled. While
 * the window is visible, refreshHandler re-reads the listener every 500 ms. Polling stops when the
 * window turns invisible or gone, or when the screen turns off, and a screen-on broadcast restarts
 * it. The screen receiver is registered on attach and unregistered on detach. Until
 * setOnHistoryViewListener supplies a listener, clicks and refreshes return early and the buttons
 * keep their inflated state.
 */
package com.almevio.module.edit.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.almevio.camera.R;

public class HistoryView extends LinearLayout implements View.OnClickListener {
    private HistoryViewListener listener;
    private ImageView undoButton;
    private ImageView redoButton;

    // Refreshes the button state every 500 ms while active
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateButtons();

                // Clearing pending ticks before scheduling the next one keeps a single refresh
                // loop alive, even when a screen-on broadcast and a visibility change both queue
                // message 1.
                removeMessages(1);
                sendEmptyMessageDelayed(1, 500);
            }
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                // 屏幕关闭停止更新
                refreshHandler.removeCallbacksAndMessages(null);
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                // 屏幕打开立即开始更新画面
                refreshHandler.sendEmptyMessage(1);
            }
        }
    };

    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        undoButton = findViewById(R.id.edit_top_bar_revoke_l);
        redoButton = findViewById(R.id.edit_top_bar_revoke_r);

        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        // Registered here and unregistered in onDetachedFromWindow, so the receiver lives only
        // while the view is attached.
        getContext().registerReceiver(screenReceiver, filter);

        // An immediate refresh, so the buttons are correct before the first polling tick.
        updateButtons();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; this call swallows that and any other exception.
        try {
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Polling starts at once on VISIBLE, and each handled tick schedules the next.
        if (visibility == View.VISIBLE) {
            refreshHandler.sendEmptyMessage(1);
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;

        if (v == undoButton) {
            listener.undo();
        } else if (v == redoButton) {
            listener.redo();
        }

        // Refreshes right after the action, so the buttons match the new history without waiting
        // up to 500 ms.
        updateButtons();
    }

    /**
     * Needs the buttons found in onFinishInflate; the redo and undo buttons are each updated on
     * their own from the matching listener query.
     */
    public void updateButtons() {
        if (listener == null) return;

        if (listener.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1F);
        } else {
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.5F);
        }

        if (listener.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1F);
        } else {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.5F);
        }
    }

    public void setOnHistoryViewListener(HistoryViewListener listener) {
        this.listener = listener;
    }

    /**
     * canUndo and canRedo are queried on every refresh, which is every 500 ms while visible; undo
     * and redo run only on taps.
     */
    public interface HistoryViewListener {
        boolean canUndo();

        boolean canRedo();

        void undo();

        void redo();
    }
}
