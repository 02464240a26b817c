/*
 * Lookup-table filter registered as a plugin named P1: resources and package name are held until
 * onInit, which after the parent's init decodes the drawable filter_1 from that package as its
 * table; the preview icon filter_icon_p_1 is resolved by name on each call.
 */
package filters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.library.gpuimage.GPUImageLookupFilter;
import com.library.gpuimage.IPluginFilter;

public class PFilter1 extends GPUImageLookupFilter implements IPluginFilter {

    private Resources mResources;
    private String mPackName;

    public PFilter1(Resources resources, String packName) {
        super();
        mResources = resources;
        mPackName = packName;
    }

    @Override
    public void onInit() {
        super.onInit();
        setBitmap(BitmapFactory.decodeResource(mResources,
                                               mResources.getIdentifier("filter_1",
                                                        "drawable",mPackName)));
    }

    @Override
    public int getPreviewIconId() {
        return mResources.getIdentifier("filter_icon_p_1","drawable",mPackName);
    }

    @Override
    public String getFilterName() {
        return "P1";
    }
}
