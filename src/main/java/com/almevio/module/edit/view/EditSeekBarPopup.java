/*
 * Shows a full-width popup with a seek bar above or over an anchor view, plus an optional pair of
 * selectable buttons. Seek bar changes flash the value as fading text and go to one listener given
 * at construction. That listener may also implement SeekBarTouchListener or IndexSelectListener to
 * receive drag start/stop and button selection. Showing is delayed through a Handler, and hide
 * clears every pending post so a queued show cannot open the popup after it was hidden.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almevio.camera.R;
import com.selnorex.utils.DisplayUtils;

import java.util.Locale;

/**
 * Indices for the two buttons are 1 for left and 2 for right; selectedIndex holds the current one.
 */
public class EditSeekBarPopup extends PopupWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
    protected AppCompatSeekBar seekBar;

    private View contentView;
    protected TextView valueText;

    private AppCompatImageView leftButton;
    private AppCompatImageView rightButton;
    private int selectedIndex;

    private SeekBarProgressListener listener;

    private Handler handler = new Handler();

    private int contentHeight;
    private Group mosaicGroup;

    public EditSeekBarPopup(Context context, SeekBarProgressListener listener) {
        super(context);
        this.listener = listener;
        this.initView(context);
    }

    /**
     * Makes the window non-focusable, with no input method, so the host keeps focus and keyboard
     * handling while the seek bar still receives touches.
     */
    private void initView(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_edit_seek_bar, null);
        this.setContentView(this.contentView);
        this.setFocusable(false);
        this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window height comes from the dimension resource, and showDelayed reuses it to place
        // the window relative to the anchor.
        this.contentHeight = context.getResources().getDimensionPixelSize(R.dimen.edit_seek_bar_height);
        this.setHeight(contentHeight);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);


        contentView = getContentView();
        valueText = (TextView) contentView.findViewById(R.id.edit_seek_bar_txt);
        seekBar = (AppCompatSeekBar) contentView.findViewById(R.id.edit_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        initButtons();
    }


    private void initButtons() {
        mosaicGroup = (Group) contentView.findViewById(R.id.group_mosaic);
        // The group controls the visibility of both buttons together; it starts INVISIBLE and only
        // showMosaicGroup reveals it.
        mosaicGroup.setReferencedIds(new int[]{
                R.id.edit_seek_bar_left_btn,
                R.id.edit_seek_bar_right_btn
        });
        mosaicGroup.setVisibility(View.INVISIBLE);
        leftButton = (AppCompatImageView) contentView.findViewById(R.id.edit_seek_bar_left_btn);
        rightButton = (AppCompatImageView) contentView.findViewById(R.id.edit_seek_bar_right_btn);
        // The right button starts selected, so selectButton(2, ...) is a no-op until another index
        // is chosen.
        selectedIndex = 2;
        rightButton.setSelected(true);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Called on every progress change, including programmatic ones. It sets the text fully opaque
     * and fades it to alpha 0 over 800 ms, then hides it. Cancelling first stops an earlier fade,
     * and ViewPropertyAnimator skips the end action of a cancelled animation.
     */
    protected void showValue(int progress) {
        valueText.setText(String.format(Locale.getDefault(), "%d", progress));
        valueText.setAlpha(1);
        valueText.setVisibility(View.VISIBLE);
        valueText.animate().cancel();
        valueText.animate().alpha(0).setDuration(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                valueText.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * SeekBar calls onProgressChanged with fromUser false when the value actually changes, so the
     * text is shown and the listener is notified here too.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void show(final View anchor) {
        if (isShowing()) {
            return;
        }
        showDelayed(anchor, 500, Gravity.TOP);
    }

    /**
     * The isShowing check runs only when the show is scheduled. The Runnable measures positions
     * after the delay, when layout is settled.
     */
    public void showDelayed(final View anchor, long delayMillis, final int gravity) {
        if (isShowing()) {
            return;
        }
        final EditSeekBarPopup popup = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int rootHeight = anchor.getRootView().getHeight();
                // diff is the real screen height minus the root view height. Subtracting it
                // converts screen coordinates into the window's frame.
                int diff = DisplayUtils.getRealScreenHeight(anchor.getContext()) - rootHeight;
                IBinder windowToken = anchor.getWindowToken();
                // If the anchor has no window token, or its binder is dead, nothing is shown,
                // because a popup needs the anchor's live window.
                if (windowToken != null && windowToken.isBinderAlive()) {
                    int[] locationOnScreen = new int[2];
                    anchor.getLocationOnScreen(locationOnScreen);
                    int[] locationInWindow = new int[2];
                    anchor.getLocationInWindow(locationInWindow);
                    // Example: screen 2340, root 2220 gives diff 120. With anchor top 1500 and
                    // content height 200, TOP gives y = 1500 - 200 - 120 = 1180, placing the popup
                    // just above the anchor. Any other gravity with anchor height 300 gives y =
                    // 1500 + 300 - 200 - 120 = 1480, aligning the popup bottom with the anchor
                    // bottom.
                    if (gravity == Gravity.TOP) {
                        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, locationOnScreen[0], locationOnScreen[1] - contentHeight - diff);
                    } else {
                        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, locationOnScreen[0], locationOnScreen[1] + anchor.getHeight() - contentHeight - diff);
                    }
                }
            }
        }, delayMillis);
    }

    public void hide(View anchor) {
        // Clears all queued Runnables first, so a show still waiting on its delay cannot reopen
        // the window after dismiss.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public void showMosaicGroup() {
        mosaicGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showValue(progress);
        if (this.listener != null) {
            listener.onSeekValueChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.listener != null && this.listener instanceof SeekBarTouchListener) {
            ((SeekBarTouchListener) listener).onSeekStart(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.listener != null && this.listener instanceof SeekBarTouchListener) {
            ((SeekBarTouchListener) this.listener).onSeekStop(seekBar);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            selectButton(1, true);
        } else if (v == rightButton) {
            selectButton(2, true);
        }
    }

    /**
     * Selecting the current index again does nothing and sends no callback. Any index other than 1
     * or 2 deselects both buttons. The callback goes out only when notification is true and the
     * listener implements IndexSelectListener, so code can change the selection silently with
     * false.
     */
    public void selectButton(int index, boolean notification) {
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        leftButton.setSelected(index == 1);
        rightButton.setSelected(index == 2);
        if (notification && listener instanceof IndexSelectListener) {
            ((IndexSelectListener) listener).onIndexSelected(index);
        }
    }

    /**
     * Hides or shows the inflated content inside the window without dismissing the window itself.
     */
    public void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    /**
     * Both optional interfaces extend SeekBarProgressListener, so the single listener passed to
     * the constructor can opt into extra callbacks just by implementing them.
     */
    public interface IndexSelectListener extends SeekBarProgressListener {
        void onIndexSelected(int index);
    }

    public interface SeekBarTouchListener extends SeekBarProgressListener {
        void onSeekStart(SeekBar seekBar);

        void onSeekStop(SeekBar seekBar);
    }

    public interface SeekBarProgressListener {
        void onSeekValueChanged(SeekBar seekBar, int progress, boolean fromUser);
    }
}
