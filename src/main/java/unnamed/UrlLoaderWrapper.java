/*
 * Lets Glide load java.net.URL models by wrapping each URL in a GlideUrl and handing it to a
 * GlideUrl loader.
 */
package unnamed;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.net.URL;

public class UrlLoaderWrapper<T> implements ModelLoader<URL, T> {
    private final ModelLoader<GlideUrl, T> delegate;

    public UrlLoaderWrapper(ModelLoader<GlideUrl, T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public DataFetcher<T> getResourceFetcher(URL model, int width, int height) {
        // The width and height are passed through unchanged.
        return delegate.getResourceFetcher(new GlideUrl(model), width, height);
    }
}
