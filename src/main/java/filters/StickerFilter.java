/*
 * Filter group assembled at construction from whichever of two drawables, "filter" and "cover",
 * the given package contains. When both are present, the lookup layer is added before the cover
 * layer, so the group runs the lookup first. If neither is found, the group holds no filters. It
 * reports an empty name and icon id 0.
 */
package filters;

import android.content.res.Resources;

import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.IPluginFilter;

public class StickerFilter extends GPUImageFilterGroup implements IPluginFilter {
    private Resources mResources;
    private String mPackName;
    private LookupFilter mGPUImageLookupFilter;
    private CoverFilter mCoverFilter;

    public StickerFilter(Resources resources, String packName) {
        this.mResources = resources;
        this.mPackName = packName;

        int coverResId = mResources.getIdentifier("cover", "drawable", mPackName);
        int filterResId = mResources.getIdentifier("filter", "drawable", mPackName);

        // Each layer is added only when the package provides its drawable.
        if (filterResId > 0) {
            mGPUImageLookupFilter = new LookupFilter(resources, filterResId);
            addFilter(mGPUImageLookupFilter);
        }
        if (coverResId > 0) {
            mCoverFilter = new CoverFilter(resources, coverResId);
            addFilter(mCoverFilter);
        }
    }

    @Override
    public String getFilterName() {
        return "";
    }

    @Override
    public int getPreviewIconId() {
        return 0;
    }
}
