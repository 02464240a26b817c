/*
 * Maps a (model, width, height) triple to a value in an LRU cache of bounded size, using pooled
 * key objects. get borrows a key from the static pool, looks it up and returns the key at once.
 * put hands its key to the cache, which returns it to the pool when the entry is evicted.
 */
package unnamed;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class KeyCache<A,B> {
    private final LruCache<CacheKey<A>,B> cache;

    public KeyCache() {
        // The default capacity is 250 entries.
        this(250);
    }

    public KeyCache(int size) {
        cache = new LruCache<CacheKey<A>,B>(size){
            @Override
            protected void onItemEvicted(CacheKey<A> key, B item) {
                // Evicted keys go back to the pool so that later lookups can reuse them.
                key.release();
            }
        };
    }

    public B get(A model,int width,int height){
        CacheKey<A> key = CacheKey.obtain(model,width,height);
        B result = cache.get(key);
        // The lookup key is only needed for the comparison, so it goes back to the pool right
        // away.
        key.release();
        return result;
    }

    public void put(A model,int width,int height,B b) {
        CacheKey<A> key = CacheKey.obtain(model,width,height);
        // The cache keeps this key until eviction, so it is not released here.
        cache.put(key,b);
    }

    static final class CacheKey<A> {
        /**
         * A single pool shared by every KeyCache; obtain reuses a pooled key if one exists and
         * otherwise creates a new one.
         */
        private static final Queue<CacheKey<?>> keyPool = Util.createQueue(0);
        private int width;
        private int height;
        private A model;

        static <A> CacheKey<A> obtain(A model,int width,int height) {
            CacheKey<A> result = (CacheKey<A>) keyPool.poll();
            if(result == null) {
                result = new CacheKey<A>();
            }
            result.init(model,width,height);
            return result;
        }

        private CacheKey(){}

        private void init(A model,int width,int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void release() {
            keyPool.offer(this);
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if(o instanceof CacheKey) {
                CacheKey other = (CacheKey) o;
                // model must not be null, because equals and hashCode call methods on it.
                result = height == other.height && width == other.width
                        && model.equals(other.model);
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Example: height 2, width 3 and a model hash of 7 give 2*31+3 = 65, then 65*31+7 =
            // 2022.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
