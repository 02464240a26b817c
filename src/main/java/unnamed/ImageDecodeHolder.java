/*
 * Holds a resource cache, a bitmap pool and a decode format, all set once in the constructor,
 * along with a Handler of its own.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;

public final class ImageDecodeHolder {
    /**
     * Bound to the main looper, so whatever is posted through it runs on the UI thread, whichever
     * thread built the holder.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ResourceCache resourceLoader;
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private final DecodeFormat decodeFormat;

    public ImageDecodeHolder(ResourceCache cache, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool,
                             DecodeFormat decodeFormat) {
        this.resourceLoader = cache;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }
}
