// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Several filters applied one after the other.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    // The fork renders each pass into one of these. Without GL there are none, so it stays null.
    protected int[] mFrameBufferTextures;

    private List<GPUImageFilter> mFilters;

    public GPUImageFilterGroup() {
        this(new ArrayList<GPUImageFilter>());
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
    }

    public void addFilter(GPUImageFilter aFilter) {
        mFilters.add(aFilter);
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    /**
     * The filters in drawing order, with every nested group replaced by its own merged filters.
     */
    public List<GPUImageFilter> getMergedFilters() {
        List<GPUImageFilter> merged = new ArrayList<GPUImageFilter>();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                merged.addAll(((GPUImageFilterGroup) filter).getMergedFilters());
            } else {
                merged.add(filter);
            }
        }
        return merged;
    }
}
