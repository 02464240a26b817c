// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

/**
 * Linear focus blur: a sharp band through the focus centre, turned by the rotation, with the
 * picture blurred (and, for the white mask, whitened) outside it. Positions are 0..1 of the
 * picture, the rotation is in degrees.
 */
public class GPUImageTiltShiftFilter extends GPUImageFilter {
    private static final float DEFAULT_BLUR_SIZE = 2.0f;
    private static final float DEFAULT_FOCUS_X = 0.5f;
    private static final float DEFAULT_FOCUS_Y = 0.5f;
    // Half the height of the sharp band.
    private static final float DEFAULT_LEVEL_DISTANCE = 0.2f;

    private float mBlurSize = DEFAULT_BLUR_SIZE;
    private float mFocusX = DEFAULT_FOCUS_X;
    private float mFocusY = DEFAULT_FOCUS_Y;
    private float mLevelDistance = DEFAULT_LEVEL_DISTANCE;
    private float mRotation = 0.0f;
    private float mWhiteMaskWeight = 0.0f;

    public GPUImageTiltShiftFilter() {
        super();
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
    }

    public void reset() {
        mBlurSize = DEFAULT_BLUR_SIZE;
        mFocusX = DEFAULT_FOCUS_X;
        mFocusY = DEFAULT_FOCUS_Y;
        mLevelDistance = DEFAULT_LEVEL_DISTANCE;
        mRotation = 0.0f;
        mWhiteMaskWeight = 0.0f;
    }

    public void setFocusCenter(float x, float y) {
        mFocusX = x;
        mFocusY = y;
    }

    public void scaleLevelDistance(float scale) {
        mLevelDistance *= scale;
    }

    public void rotateFocusLevel(float degrees) {
        mRotation += degrees;
    }

    public void setWhiteMaskWeight(float weight) {
        mWhiteMaskWeight = weight;
    }
}
