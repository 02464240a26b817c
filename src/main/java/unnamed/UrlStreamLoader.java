/*
 * Glide loader that turns a GlideUrl into an HttpUrlFetcher, optionally routing the model through
 * a KeyCache so equal URLs reuse the first GlideUrl instance seen. The Factory creates one cache
 * and shares it with every loader it builds.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * A model loader that translates a {@link GlideUrl} into an {@link java.io.InputStream}.
 *
 */
public class UrlStreamLoader implements ModelLoader<GlideUrl, InputStream> {

    private final KeyCache<GlideUrl, GlideUrl> cache;

    public UrlStreamLoader() {
        // No cache: each model is passed to the fetcher as given.
        this(null);
    }

    public UrlStreamLoader(KeyCache<GlideUrl, GlideUrl> cache) {
        this.cache = cache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        GlideUrl cachedModel;
        if (cache != null) {
            // The cache is keyed with 0 by 0, so the requested width and height never affect which
            // instance is reused.
            cachedModel = cache.get(model, 0, 0);
            if (cachedModel == null) {
                cache.put(model, 0, 0, model);
                cachedModel = model;
            }
        } else {
            cachedModel = model;
        }
        return new HttpUrlFetcher(cachedModel);
    }

    /**
     * The default factory for {@link UrlStreamLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Created with 500 and kept for the factory's lifetime; teardown leaves it as is.
         */
        private final KeyCache<GlideUrl, GlideUrl> cache = new KeyCache<GlideUrl, GlideUrl>(500);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new UrlStreamLoader(cache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
