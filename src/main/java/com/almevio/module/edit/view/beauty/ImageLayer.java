package com.almevio.module.edit.view.beauty;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import unnamed.BitmapHolder;

/**
 * A bitmap layer that shows none of the optional handles (flip, transparency and the four side
 * handles). Only its enabled state can change, and it starts enabled.
 */
public class ImageLayer extends BitmapHolder {
    private boolean enabled = true;

    public ImageLayer(@NonNull Bitmap bitmap) {
        super(bitmap);
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabledState() {
        return enabled;
    }

    @Override
    public boolean hasTopRightHandle() {
        return false;
    }

    @Override
    public boolean hasLeftHandle() {
        return false;
    }

    @Override
    public boolean hasRightHandle() {
        return false;
    }

    @Override
    public boolean hasTopHandle() {
        return false;
    }

    @Override
    public boolean hasBottomHandle() {
        return false;
    }

    @Override
    public boolean hasBottomLeftHandle() {
        return false;
    }
}
