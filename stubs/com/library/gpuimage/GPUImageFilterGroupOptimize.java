// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

import java.util.List;

/**
 * The filter group the collage and template editors build per picture; filters can be taken out
 * again. The given list is used as the group's own list.
 */
public class GPUImageFilterGroupOptimize extends GPUImageFilterGroup {

    public GPUImageFilterGroupOptimize() {
        super();
    }

    public GPUImageFilterGroupOptimize(List<GPUImageFilter> filters) {
        super(filters);
    }

    public void removeFilter(GPUImageFilter filter) {
        getFilters().remove(filter);
    }
}
