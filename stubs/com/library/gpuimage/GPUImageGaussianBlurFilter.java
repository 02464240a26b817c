// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

/**
 * Gaussian blur. In the fork it is two passes (horizontal, then vertical) whose sampling offsets
 * come from the blur size and the output size; here only the blur size is kept.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float mBlurSize = 1.0f;

    public GPUImageGaussianBlurFilter() {
        super();
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
    }

    /**
     * Sets the passes' sampling offsets; they are uniforms, so there is nothing to set here.
     */
    protected void initTexelOffsets() {
    }
}
