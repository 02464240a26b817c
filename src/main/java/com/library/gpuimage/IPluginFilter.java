package com.library.gpuimage;

/**
 * A filter that comes from a filter pack. GpuFilterGroup keeps only filters of this type, and the
 * filter lists show their name and preview icon.
 */
public interface IPluginFilter {
    String getFilterName();

    /**
     * The preview icon's drawable id in the pack's resources; 0 when the pack has none.
     */
    int getPreviewIconId();
}
