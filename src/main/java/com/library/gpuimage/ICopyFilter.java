package com.library.gpuimage;

/**
 * A filter that can make a new instance of itself with the same settings.
 */
public interface ICopyFilter {
    GPUImageFilter copy();
}
