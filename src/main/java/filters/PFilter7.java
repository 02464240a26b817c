/*
 * Lookup filter labelled "P7" whose lookup image ("filter_7") and preview icon ("filter_icon_p_7")
 * are drawables resolved by name in the package given at construction.
 */
package filters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.library.gpuimage.GPUImageLookupFilter;
import com.library.gpuimage.IPluginFilter;

public class PFilter7 extends GPUImageLookupFilter implements IPluginFilter {
    private Resources mResources;
    private String mPackName;

    public PFilter7(Resources resources, String packName) {
        this.mResources = resources;
        this.mPackName = packName;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The bitmap is decoded only at init, so constructing the filter does no resource work;
        // getIdentifier yields 0 for an unknown name.
        int resId = mResources.getIdentifier("filter_7", "drawable", mPackName);
        setBitmap(BitmapFactory.decodeResource(mResources, resId));
    }

    @Override
    public int getPreviewIconId() {
        return mResources.getIdentifier("filter_icon_p_7", "drawable", mPackName);
    }

    @Override
    public String getFilterName() {
        return "P7";
    }
}
