package unnamed;

import java.net.URL;

public class UrlLoaderWrapper<T> implements ModelLoader<URL, T> {
    private final ModelLoader<GlideUrl, T> delegate;

    public UrlLoaderWrapper(ModelLoader<GlideUrl, T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public DataFetcher<T> buildFetcher(URL model, int width, int height) {
        return delegate.buildFetcher(new GlideUrl(model), width, height);
    }
}
