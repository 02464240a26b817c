/*
 * Slider bar for collage borders, with one seek bar for border size and another for corner
 * rounding, each forwarding every progress change to its own listener. setBarType resets them to
 * 25 and 0. Because fromUser is not checked, that reset also reaches the listeners whenever a
 * value actually changes. When a drag ends, the final value is recorded as an event. The seek bars
 * are looked up in onFinishInflate, so setBarType must run after inflation.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.almevio.camera.R;
import com.almevio.module.edit.view.base.BaseBarView;

import unnamed.Translations;

public class CollageBorderBarView extends BaseBarView implements
        SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar borderSeekBar;
    private AppCompatSeekBar roundSeekBar;

    private OnBorderSizeChangeListener borderListener;
    private OnRoundSizeChangeListener roundListener;

    public CollageBorderBarView(Context context) {
        super(context);
    }

    public CollageBorderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageBorderBarView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        borderSeekBar = (AppCompatSeekBar) findViewById(R.id.border_seek_bar);
        borderSeekBar.setOnSeekBarChangeListener(this);
        roundSeekBar = (AppCompatSeekBar) findViewById(R.id.round_seek_bar);
        roundSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void setBarType(BarType barType) {
        super.setBarType(barType);
        // Defaults are border 25 and no rounding.
        borderSeekBar.setProgress(25);
        roundSeekBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Forwards raw progress in the seek bar's own range, with no scaling done here.
        if (seekBar == borderSeekBar) {
            if (borderListener != null) {
                borderListener.onBorderSizeChanged(progress);
            }
        } else if (seekBar == roundSeekBar) {
            if (roundListener != null) {
                roundListener.onRoundSizeChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the value at release is recorded, not each step of the drag.
        if (seekBar == borderSeekBar) {
            Translations.getTranslator("border_width_o")
                    .put("eb_key1", seekBar.getProgress()).track();
        } else if (seekBar == roundSeekBar) {
            Translations.getTranslator("border_round_o")
                    .put("eb_key1", seekBar.getProgress()).track();
        }
    }

    public void setOnBorderSizeChangeListener(OnBorderSizeChangeListener listener) {
        this.borderListener = listener;
    }

    public void setOnRoundSizeChangeListener(OnRoundSizeChangeListener listener) {
        roundListener = listener;
    }

    public interface OnBorderSizeChangeListener {
        void onBorderSizeChanged(int progress);
    }

    public interface OnRoundSizeChangeListener {
        void onRoundSizeChanged(int progress);
    }

}
