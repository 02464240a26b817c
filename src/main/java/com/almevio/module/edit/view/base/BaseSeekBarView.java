/*
 * Adds an EditSeekBarPopup, anchored to this bar, to the guide handling of BaseBarView. The popup
 * follows the bar's visibility. Its content is hidden while the guide is shown and restored in
 * onResumed, so the two popups do not overlap.
 */
package com.almevio.module.edit.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.almevio.module.edit.view.EditSeekBarPopup;

public abstract class BaseSeekBarView extends BaseBarView implements EditSeekBarPopup.SeekBarTouchListener {

    protected EditSeekBarPopup seekBarPopup;

    public BaseSeekBarView(Context context) {
        this(context, null);
    }

    public BaseSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initController();
    }

    private void initController() {
        // Runs after the base constructor, so seekBarPopup is null while BaseBarView's constructor
        // runs.
        seekBarPopup = new EditSeekBarPopup(getContext(), this);
    }

    @Override
    protected void showController() {
        // Calls showGuide itself instead of super. When it returns true, the popup content starts
        // hidden, but the popup window is still scheduled to show after its delay.
        if(controller.showGuide(getGuideFrom(), this)){
            seekBarPopup.setContentVisibility(View.GONE);
        }
        seekBarPopup.show(this);
    }

    @Override
    protected void hideController() {
        // Dismisses the guide first; hide then also cancels any seek bar popup show still pending.
        super.hideController();
        seekBarPopup.hide(this);
    }

    @Override
    public void onShown() {
        super.onShown();
        seekBarPopup.setContentVisibility(View.GONE);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        seekBarPopup.setContentVisibility(View.VISIBLE);
    }

    /**
     * Empty hooks for subclasses that need drag start and stop.
     */
    @Override
    public void onSeekStart(SeekBar seekBar) {

    }

    @Override
    public void onSeekStop(SeekBar seekBar) {

    }
}
