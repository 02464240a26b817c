/*
 * Lookup-table filter offered as a plugin: it keeps the Resources and package name, and onInit,
 * after the parent's init, decodes the drawable named filter_3 from that package as its table.
 * PFilter3 loads the same table name, so the two differ only in icon and name.
 */
package filters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.library.gpuimage.GPUImageLookupFilter;
import com.library.gpuimage.IPluginFilter;

public class CultFilter3 extends GPUImageLookupFilter implements IPluginFilter {
    private Resources mResources;
    private String mPackName;

    public CultFilter3(Resources resources, String packName) {
        super();
        mResources = resources;
        mPackName = packName;
    }

    @Override
    public void onInit() {
        super.onInit();
        setBitmap(BitmapFactory.decodeResource(mResources,
                                               mResources.getIdentifier("filter_3",
                                                                        "drawable",
                                                                        mPackName)));
    }

    @Override
    public int getPreviewIconId() {
        // Returns 0 when the package has no such drawable.
        return mResources.getIdentifier("filter_icon_t_3", "drawable", mPackName);
    }

    @Override
    public String getFilterName() {
        return "T3";
    }
}
