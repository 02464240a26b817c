/*
 * Colour lookup filter whose table drawable is given by id; the id is only stored at construction
 * and the table is decoded in onInit, after the parent's onInit has run.
 */
package filters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.library.gpuimage.GPUImageLookupFilter;

public class LookupFilter extends GPUImageLookupFilter {
    private Resources mResources;
    private int mResId;

    public LookupFilter(Resources resources, int resId) {
        super();
        mResources = resources;
        mResId = resId;
    }

    @Override
    public void onInit() {
        super.onInit();
        setBitmap(BitmapFactory.decodeResource(mResources,
                                               mResId));
    }
}
