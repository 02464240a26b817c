/*
 * A Glide LRU memory cache for decoded resources, sized by the byte size of each resource. Evicted
 * entries are passed to a single optional listener. trimMemory clears the whole cache or halves
 * its size, depending on the system memory level.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.LruCache;

public class ImageMemoryCache extends LruCache<Key, Resource<?>> implements ResourceCache{
    private ResourceListener listener;
    public ImageMemoryCache(int sizeInBytes) {
        super(sizeInBytes);
    }

    @Override
    public Resource getResource(Key key)
    {
       return get(key);
    }
    @Override
    public void setResourceListener(ResourceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemEvicted(Key key, Resource<?> item) {
        if (listener != null) {
            // Eviction is reported through onResourceReady, so the listener receives the resource
            // the cache just released.
            listener.onResourceReady(item);
        }
    }

    @Override
    protected int getSize(Resource<?> item) {
        return item.getSize();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int level) {
        // MODERATE or above empties the cache. BACKGROUND up to just below MODERATE trims the
        // cache to half its maximum size. Lower levels keep everything.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) { // 60
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) { // 40
            trimToSize(getMaxSize() / 2);
        }
    }
}
