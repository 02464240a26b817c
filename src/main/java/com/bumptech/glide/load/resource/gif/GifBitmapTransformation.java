/*
 * Applies a bitmap transformation to a GIF drawable. The drawable's first frame is wrapped as a
 * pooled bitmap resource and run through the wrapped transformation. The drawable then receives
 * the transformation and the transformed frame, and the same resource is returned. getId delegates
 * so cache keys match the bitmap transformation's.
 */
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GifBitmapTransformation implements Transformation<GifDrawable> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final BitmapPool bitmapPool;

    public GifBitmapTransformation(Transformation<Bitmap> bitmapTransformation, BitmapPool bitmapPool) {
        this.bitmapTransformation = bitmapTransformation;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<GifDrawable> transform(Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable drawable = resource.get();
        Bitmap firstFrame = resource.get().getFirstFrame();
        Resource<Bitmap> bitmapResource = new BitmapResource(firstFrame, this.bitmapPool);
        Resource<Bitmap> transformedBitmap = this.bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
        // The wrapper is recycled only when the transformation returned a different resource. If
        // the input came back unchanged, recycling it would release the bitmap that is still being
        // used.
        if(!bitmapResource.equals(transformedBitmap)) {
            bitmapResource.recycle();
        }

        Bitmap newBitmap = transformedBitmap.get();
        drawable.setFrameTransformation(this.bitmapTransformation, newBitmap);
        return resource;
    }

    @Override
    public String getId() {
        return this.bitmapTransformation.getId();
    }
}
