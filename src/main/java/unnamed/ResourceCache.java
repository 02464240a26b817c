package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceCache {
    interface ResourceListener {
        void onResourceReady(Resource<?> resource);
    }

    Resource<?> getResourceOr(Key key, Resource<?> loadedFromMemory);

    Resource<?> getResource(Key key);

    void clear();

    void trimMemory(int level);

    void setResourceListener(ResourceListener listener);
}
