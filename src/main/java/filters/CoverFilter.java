/*
 * Overlays a drawable on the image: constructors only store the resource id, and onInit decodes it
 * after the parent's onInit, feeding the fitting blend's setBitmap.
 */
package filters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

public class CoverFilter extends GPUImageFitNormalBlendFilter {
    private Resources mResources;
    private int mCoverDrawableId;

    public CoverFilter(Resources resources, int coverDrawableId) {
        super();
        mResources = resources;
        mCoverDrawableId = coverDrawableId;
    }

    /**
     * Takes a SCALE_MODE_ constant; the other constructor means SCALE_MODE_NORMAL.
     */
    public CoverFilter(Resources resources, int coverDrawableId, int scaleMode) {
        super(scaleMode);
        mResources = resources;
        mCoverDrawableId = coverDrawableId;
    }

    @Override
    public void onInit() {
        super.onInit();
        setBitmap(BitmapFactory.decodeResource(mResources, mCoverDrawableId));
    }
}
