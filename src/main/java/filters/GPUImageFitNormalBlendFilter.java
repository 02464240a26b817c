/*
 * Normal-blend overlay fitted to the area the image actually occupies inside the preview.
 * setBitmap stores the source; once onFilterActualSizeChanged has accepted a positive size, each
 * new bitmap and each later size change rebuilds a fitted copy from that source and hands it to
 * the parent. The fit only enlarges, centres horizontally, places vertically by scale mode and
 * crops overflow.
 */
package filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.library.gpuimage.GPUImageNormalBlendFilter;
import com.library.gpuimage.OnFilterActualSizeChangeListener;

/**
 * 为适配预览界面而设置的normal blend filter
 **/
public class GPUImageFitNormalBlendFilter extends GPUImageNormalBlendFilter implements
        OnFilterActualSizeChangeListener {

    public static final int SCALE_MODE_NORMAL = 0;
    public static final int SCALE_MODE_TOP = 1;
    public static final int SCALE_MODE_BOTTOM = 2;

    /**
     * Only matters when the scaled overlay is taller than the area.
     */
    private int mScaleMode;

    private int mPreviewWidth;
    private int mPreviewHeight;
    private RectF mActualCoord;
    /**
     * Unfitted source; every fit starts from it.
     */
    private Bitmap mOverBitmap;

    public GPUImageFitNormalBlendFilter(int scaleMode) {
        mScaleMode = scaleMode;
    }

    public GPUImageFitNormalBlendFilter() {
        mScaleMode = SCALE_MODE_NORMAL;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        mOverBitmap = bitmap;
        // Until a valid size arrives the raw bitmap goes to the parent unscaled.
        if (isParamValid()) {
            onFilterActualSizeChanged(mPreviewWidth,mPreviewHeight,mActualCoord);
        } else {
            super.setBitmap(mOverBitmap);
        }
    }

    private boolean isParamValid() {
        return mPreviewWidth > 0 && mPreviewHeight > 0 && mActualCoord != null && !(mActualCoord.width() <= 0.0F) && !(mActualCoord.height() <= 0.0F);
    }

    @Override
    public void onFilterActualSizeChanged(int previewWidth, int previewHeight, RectF coordActual) {
        if (previewWidth <= 0 || previewHeight <= 0 || coordActual == null || coordActual.width() <= 0.0F || coordActual.height() <=0.0F) {
            return;
        }
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mActualCoord = coordActual;
        // Size is kept even without a bitmap, so a later setBitmap fits at once.
        if (mOverBitmap == null) {
            return;
        }
        RectF previewRect = new RectF();
        RectF overRect = new RectF();
        Matrix tmpMatrix = new Matrix();
        previewRect.set(0, 0, coordActual.width(), coordActual.height());
        overRect.set(0, 0, mOverBitmap.getWidth(), mOverBitmap.getHeight());
        tmpMatrix.reset();
        // The floor of 1 means an overlay larger than the area is cropped, never shrunk. Example:
        // area 1080x1440, bitmap 540x600 gives 2.0 and 2.4, fitScale 2.4, overRect 1296x1440.
        float minSize = 1.0F;
        float overOriginScale = 0.0F;
        float previewScale = 0.0F;
        //如果水平方向size小的话，拉伸之
        if (overRect.width() < previewRect.width()) {
            overOriginScale = previewRect.width() * 1.0F / overRect.width();
        }
        //如果竖直方向size小的话，拉伸之
        if (overRect.height() < previewRect.height()) {
            previewScale = previewRect.height() * 1.0F / overRect.height();
        }
        //以最大的拉伸为准,进行缩放
        float fitScale = Math.max(minSize, Math.max(overOriginScale, previewScale));
        tmpMatrix.postScale(fitScale, fitScale);
        tmpMatrix.mapRect(overRect);
        //如果竖直方向大小大于预览图片的height，那么就做竖直方向的偏移
        if (overRect.bottom > previewRect.height()) {
            if (mScaleMode == SCALE_MODE_NORMAL) {
                overRect.offset(0, -(overRect.bottom - previewRect.height()) / 2.0F);
            } else if (mScaleMode == SCALE_MODE_BOTTOM) {
                // Bottom edge aligned with the area's bottom; SCALE_MODE_TOP takes no branch and
                // keeps the top edge.
                overRect.offset(0, -(overRect.bottom - previewRect.height()));
            }
        }
        //如果水平方向大小大于预览图片的width，那么就做水平方向的offset
        if (overRect.right > previewRect.width()) {
            // In the example, right 1296 exceeds 1080, so it shifts left by 108, half the
            // overflow.
            overRect.offset(-(overRect.right - previewRect.width()) / 2.0F, 0);
        }

        float topOffset = coordActual.top;
        float bottomOffset = previewHeight - coordActual.bottom;
        Bitmap bitmap = null;
        // Bars over one pixel above or below: draw into a full preview-size bitmap, moved to the
        // area's corner and clipped to it, leaving the rest transparent.
        if (topOffset > 1.0F || bottomOffset > 1.0F) {
            bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(coordActual.left, coordActual.top);
            canvas.clipRect(previewRect);
            canvas.drawBitmap(mOverBitmap, null, overRect, null);
            super.setBitmap(bitmap);
        } else {
            // No bars: the bitmap matches the area, with int casts truncating fractions.
            bitmap = Bitmap.createBitmap((int)previewRect.width(), (int)previewRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(mOverBitmap, null, overRect, null);
            super.setBitmap(bitmap);
        }
    }
}
