/*
 * Fits a blend bitmap to the filter's actual output area before handing it to the normal-blend
 * parent. setBitmap stores the bitmap and, once a valid size and display rect are known, rebuilds
 * a fitted copy at once; otherwise it passes the raw bitmap up. onFilterActualSizeChanged records
 * the size, scales the bitmap up until it covers the display rect, shifts it according to the
 * scale mode, and renders it into a new ARGB_8888 bitmap. Either call may come first, because
 * whichever arrives second produces the fitted bitmap.
 */
package com.library.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class GPUImageFitNormalBlendFilter extends GPUImageNormalBlendFilter implements OnFilterActualSizeChangeListener{
    /**
     * Scale modes only matter when the scaled bitmap is taller than the display rect: NORMAL
     * centres it vertically, BOTTOM aligns its bottom edge, and TOP or any other value leaves it
     * top-aligned.
     */
    public static final int SCALE_MODE_NORMAL = 0;
    public static final int SCALE_MODE_TOP = 1;
    public static final int SCALE_MODE_BOTTOM = 2;

    private int scaleMode;
    private Bitmap bitmap;
    /**
     * These stay zero or null until onFilterActualSizeChanged receives a valid size, and setBitmap
     * checks them to decide whether fitting is possible.
     */
    private int actualWidth;
    private int actualHeight;
    private RectF displayRect;

    public GPUImageFitNormalBlendFilter(int sm) {
        scaleMode = sm;
    }

    public GPUImageFitNormalBlendFilter() {
        scaleMode = SCALE_MODE_NORMAL;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The check is true only after an earlier accepted size change, so the new bitmap is
        // refitted against the stored geometry.
        if(hasValidSize()) {
            onFilterActualSizeChanged(actualWidth, actualHeight, displayRect);
        } else {
            super.setBitmap(this.bitmap);
        }
    }

    /**
     * Mirrors the entry guard of onFilterActualSizeChanged, so a stored size always passes it.
     */
    private boolean hasValidSize() {
        if(actualWidth <= 0) {
            return false;
        }
        if(actualHeight <= 0) {
            return false;
        }
        if(displayRect == null) {
            return false;
        }
        if(displayRect.width() <= 0.0f) {
            return false;
        }
        if(displayRect.height() <= 0.0f) {
            return false;
        }
        return true;
    }

    @Override
    public void onFilterActualSizeChanged(int width, int height, RectF displayRect) {
        // Non-positive sizes or an empty or null rect are ignored, and the previously stored
        // geometry is kept.
        if(width <= 0) {
            return;
        }
        if(height <= 0) {
            return;
        }
        if(displayRect == null) {
            return;
        }
        if(displayRect.width() <= 0.0f) {
            return;
        }
        if(displayRect.height() <= 0.0f) {
            return;
        }

        actualWidth = width;
        actualHeight = height;
        this.displayRect = displayRect;
        // The size is stored even without a bitmap, so that a later setBitmap can do the fitting.
        if(bitmap == null) {
            return;
        }

        RectF drawAreaRect = new RectF();
        RectF drawRectF = new RectF();
        Matrix mMatrix = new Matrix();
        // The draw area is the display rect moved to the origin, and the source rect is the
        // bitmap's full bounds.
        drawAreaRect.set(0, 0, displayRect.width(), displayRect.height());
        drawRectF.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        int fitW = 0;
        int fitH = 0;
        if (drawRectF.width() < drawAreaRect.width()) {
            fitW = 1;
        }
        if (drawRectF.height() < drawAreaRect.height()) {
            fitH = 1;
        }
        float scaleX = 0.0f, scaleY = 0.0f;
        // All four bit combinations compute the same two ratios, so the scale factors are always
        // area size divided by bitmap size.
        int mAnimationMode = fitW | (fitH << 1);
        switch (mAnimationMode) {
            case 0x0:
            case 0x1:
            case 0x2:
            case 0x3:
                scaleX = 1.0f*drawAreaRect.width()/drawRectF.width();
                scaleY = 1.0f*drawAreaRect.height()/drawRectF.height();
                break;
        }

        // Only scale up so the bitmap covers the draw area, never down
        scaleX = Math.max(1.0f, Math.max(scaleX, scaleY));
        // Both axes get the same factor, of at least 1. For example, a 100x200 bitmap in a 300x300
        // area gives ratios 3 and 1.5, so it is scaled by 3 to 300x600.
        scaleY = Math.max(1.0f, Math.max(scaleX, scaleY));

        mMatrix.reset();
        mMatrix.postScale(scaleX, scaleY);
        mMatrix.mapRect(drawRectF);

        // Continuing that example, the bottom is at 600 against a height of 300, so NORMAL shifts
        // the rect up by 150 and BOTTOM shifts it up by 300.
        if(drawRectF.bottom > drawAreaRect.height()) {
            if(scaleMode == SCALE_MODE_NORMAL) {
                drawRectF.offset(0, -(drawRectF.bottom-drawAreaRect.height())/2.0f);
            } else if(scaleMode == SCALE_MODE_BOTTOM) {
                drawRectF.offset(0, -(drawRectF.bottom-drawAreaRect.height()));
            }
        }
        // Horizontal overflow is always centred, whatever the scale mode.
        if(drawRectF.right > drawAreaRect.width()) {
            drawRectF.offset(-(drawRectF.right-drawAreaRect.width())/2.0f, 0);
        }

        // If the display rect is inset from the top or bottom by more than 1 px, the output takes
        // the full width and height and the image is placed at the rect's position. Otherwise the
        // output is only the size of the display rect. Left and right insets are not part of this
        // test.
        float offsetTop = displayRect.top;
        float offsetBottom = height - displayRect.bottom;
        if(offsetTop > 1 || offsetBottom > 1) {
            Bitmap fitBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fitBitmap);
            // The clip is applied after the translation, so the clip and the draw rect both land
            // at the display rect's position inside the full-size bitmap.
            canvas.translate(displayRect.left, displayRect.top);
            canvas.clipRect(drawAreaRect);
            canvas.drawBitmap(bitmap, null, drawRectF, null);
            super.setBitmap(fitBitmap);
        } else {
            // The float size of the draw area is truncated to whole pixels.
            Bitmap fitBitmap = Bitmap.createBitmap((int)(drawAreaRect.width()), (int)(drawAreaRect.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fitBitmap);
            canvas.drawBitmap(bitmap, null, drawRectF, null);
            super.setBitmap(fitBitmap);
        }
    }
}
