package com.library.gpuimage;

import android.graphics.RectF;

/**
 * Told the size of the view a filter is shown in and the part of it the picture covers, so an
 * overlay can be fitted to the picture.
 */
public interface OnFilterActualSizeChangeListener {
    void onFilterActualSizeChanged(int width, int height, RectF displayRect);
}
