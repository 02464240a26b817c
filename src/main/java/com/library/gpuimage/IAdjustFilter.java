package com.library.gpuimage;

/**
 * A filter with one strength the user can change on a seek bar. The bar maps its 0..100 progress
 * linearly onto getMinValue()..getMaxValue().
 */
public interface IAdjustFilter {
    float getFilterValue();

    void setFilterValue(float value);

    float getMinValue();

    float getMaxValue();
}
