/*
 * Plugin filter that chains a colour lookup with a decorative overlay. The constructor resolves
 * table_2 and chirstmas_2 in the given package and builds both stages, while each stage decodes
 * its bitmap later in its own onInit. The adjustable value and its range are forwarded only to the
 * lookup stage.
 */
package filters;

import android.content.res.Resources;

import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.IAdjustFilter;
import com.library.gpuimage.IPluginFilter;

public class Filter2 extends GPUImageFilterGroup implements IAdjustFilter, IPluginFilter {
    private Resources         mResources;
    private String            mPackName;
    private CoverFilter       mCoverFilter;
    private LookupFilter GPUImageLookupFilter;

    public Filter2(Resources resources, String packName) {
        super();
        mResources = resources;
        mPackName = packName;
        mCoverFilter = new CoverFilter(resources,
                                       resources.getIdentifier("chirstmas_2", "drawable", mPackName),
                                       GPUImageFitNormalBlendFilter.SCALE_MODE_BOTTOM);
        GPUImageLookupFilter = new LookupFilter(resources,
                                                      mResources.getIdentifier("table_2",
                                                                               "drawable",
                                                                               mPackName));
        // Added first so the lookup recolours the image before the overlay is blended on top;
        // swapping the calls would recolour the overlay too.
        addFilter(GPUImageLookupFilter);
        addFilter(mCoverFilter);
    }

    @Override
    public int getPreviewIconId() {
        return mResources.getIdentifier("filter_icon_s_2", "drawable", mPackName);
    }

    @Override
    public float getMaxValue() {
        return GPUImageLookupFilter.getMaxValue();
    }

    @Override
    public float getMinValue() {
        return GPUImageLookupFilter.getMinValue();
    }

    @Override
    public float getFilterValue() {
        return GPUImageLookupFilter.getFilterValue();
    }

    @Override
    public void setFilterValue(float value) {
        GPUImageLookupFilter.setFilterValue(value);
    }

    @Override
    public String getFilterName() {
        return "C2";
    }
}
