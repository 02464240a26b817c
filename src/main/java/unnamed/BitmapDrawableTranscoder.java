/*
 * Turns a decoded Bitmap resource into a GlideBitmapDrawable resource for Glide, building the
 * drawable from the given Resources and passing the bitmap pool on to the wrapping resource.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawableResource;

/**
 * A {@link ResourceTransformer} that converts {@link Bitmap}s into
 * {@link com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable}s.
 */
public class BitmapDrawableTranscoder implements ResourceTransformer<Bitmap, GlideBitmapDrawable> {
    private final Resources resources;
    private final BitmapPool bitmapPool;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<GlideBitmapDrawable> transform(Resource<Bitmap> toTranscode) {
        GlideBitmapDrawable drawable = new GlideBitmapDrawable(resources, toTranscode.get());
        return new GlideBitmapDrawableResource(drawable, bitmapPool);
    }

    @Override
    public String getId() {
        // Constant id that names this transcoder to Glide; keep it stable, since Glide uses it
        // when it builds its keys.
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
