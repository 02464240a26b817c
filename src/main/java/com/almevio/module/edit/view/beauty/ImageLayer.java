package com.almevio.module.edit.view.beauty;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import unnamed.BitmapHolder;

/**
 * A bitmap layer that cannot be flipped, rotated, scaled, deleted, moved or edited. Only its
 * enabled state can change, and it starts enabled.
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
    public boolean isFlippable() {
        return false;
    }

    @Override
    public boolean isRotatable() {
        return false;
    }

    @Override
    public boolean isScalable() {
        return false;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
