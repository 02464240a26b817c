/*
 * Lookup filter labelled "O1" whose lookup image "filter_1" is decoded in onInit and whose preview
 * icon is "filter_icon_o_1"; both drawables are resolved by name in the package given to the
 * constructor.
 */
package filters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.library.gpuimage.GPUImageLookupFilter;
import com.library.gpuimage.IPluginFilter;

public class SweetFilter1  extends GPUImageLookupFilter implements IPluginFilter {

    private Resources mResources;
    private String mPackName;

    public SweetFilter1(Resources resources, String packName) {
        this.mResources = resources;
        this.mPackName = packName;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The drawable number matches the label number here, unlike the scene filters; a name
        // missing from mPackName gives id 0.
        int resId = mResources.getIdentifier( "filter_1", "drawable", mPackName);
        setBitmap(BitmapFactory.decodeResource(mResources, resId));
    }

    @Override
    public int getPreviewIconId() {
        return mResources.getIdentifier("filter_icon_o_1", "drawable", mPackName);
    }

    @Override
    public String getFilterName() {
        return "O1";
    }

}
