/*
 * Shows a seek bar popup above an anchor view that edits one adjustable filter's float value. The
 * filter's range is mapped onto seek bar progress 0 to 100 when shown, and every progress change
 * is mapped back and written into the filter.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.almevio.module.edit.view.EditSeekBarPopup;
import com.library.gpuimage.IAdjustFilter;

public class FilterAdjustView extends EditSeekBarPopup {

    private IAdjustFilter filter;

    public FilterAdjustView(Context context, EditSeekBarPopup.SeekBarProgressListener listener) {
        super(context, listener);
    }


    public void showFilter(View anchor, IAdjustFilter filter) {
        super.showDelayed(anchor, 0L, Gravity.TOP);
        this.filter = filter;

        // The filter is stored before the progress is pushed to the seek bar, because
        // onProgressChanged reads it to write the value back.
        int progress = valueToProgress(filter.getFilterValue(), filter.getMinValue(), filter.getMaxValue());
        seekBar.setProgress(progress);
        showValue(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // The user's progress is mapped into the filter's own range and written straight into the
        // filter, so the effect updates while dragging.
        filter.setFilterValue(progressToValue(progress, filter.getMinValue(), filter.getMaxValue()));
    }


    private float progressToValue(int progress, float minValue, float maxValue) {
        // Linear map from 0 to 100 onto min to max; for example, progress 75 with range -1 to 1
        // gives 0.75 * 2 - 1 = 0.5.
        return ((float) progress / 100) * (maxValue - minValue) + minValue;
    }


    private int valueToProgress(float value, float minValue, float maxValue) {
        // Inverse of progressToValue, truncated to an int; for example, value 0.5 in range -1 to 1
        // gives (1.5 / 2) * 100 = 75.
        return (int) (((value - minValue) / (maxValue - minValue)) * 100f);
    }

}
