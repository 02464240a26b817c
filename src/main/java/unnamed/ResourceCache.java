/*
 * Describes a memory cache of Glide resources keyed by Key, with put and lookup, full clearing,
 * trimming by an int level and one ResourceListener setter.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceCache {
    interface ResourceListener {
        void onResourceReady(Resource<?> resource);
    }

    Resource<?> put(Key key, Resource<?> loadedFromMemory);

    Resource<?> getResource(Key key);

    void clearMemory();

    void trimMemory(int level);

    void setResourceListener(ResourceListener listener);
}
