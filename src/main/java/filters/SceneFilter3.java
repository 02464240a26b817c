/*
 * Lookup filter labelled "S3" whose preview icon is "filter_icon_s_3" and whose lookup image is
 * "filter_2", resolved by name in the constructor's package at init time.
 */
package filters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.library.gpuimage.GPUImageLookupFilter;
import com.library.gpuimage.IPluginFilter;

public class SceneFilter3 extends GPUImageLookupFilter implements IPluginFilter {
    private Resources mResources;
    private String mPackName;

    public SceneFilter3(Resources resources, String packName) {
        this.mResources = resources;
        this.mPackName = packName;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The index is the label number minus one, so 3 becomes "filter_2"; an absent drawable
        // name resolves to id 0.
        int resId = mResources.getIdentifier("filter_2", "drawable", mPackName);
        setBitmap(BitmapFactory.decodeResource(mResources, resId));
    }

    @Override
    public int getPreviewIconId() {
        return mResources.getIdentifier("filter_icon_s_3", "drawable", mPackName);
    }

    @Override
    public String getFilterName() {
        return "S3";
    }
}
