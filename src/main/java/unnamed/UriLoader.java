/*
 * Glide ModelLoader base that picks a fetcher by URI scheme: file, content and android.resource
 * URIs go to the subclass hooks, http and https go to the wrapped GlideUrl loader, and anything
 * else yields null. getResourceFetcher is final, so subclasses only supply fetchUri and fetchPath.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * A base {@link ModelLoader} for translating {@link Uri}s into local data.
 *
 */
public abstract class UriLoader<T> implements ModelLoader<Uri, T> {
    private final Context context;
    private final ModelLoader<GlideUrl, T> urlLoader;

    public UriLoader(Context context, ModelLoader<GlideUrl, T> urlLoader) {
        this.context = context;
        this.urlLoader = urlLoader;
    }

    protected abstract DataFetcher<T> fetchUri(Context context, Uri uri);

    protected abstract DataFetcher<T> fetchPath(Context context, String uri);

    @Override
    public final DataFetcher<T> getResourceFetcher(Uri uri, int width, int height) {
        String scheme = uri.getScheme();
        final DataFetcher<T> result;
        if (isLocalScheme(scheme)) {
            // Resource URIs recognized by UriHelper are reduced to a path for fetchPath; other
            // local URIs go to fetchUri unchanged.
            if (UriHelper.isResourceUri(uri)) {
                result = fetchPath(context, UriHelper.getPath(uri));
            } else {
                result = fetchUri(context, uri);
            }
        } else if (urlLoader != null && ("http".equals(scheme) || "https".equals(scheme))) {
            result = urlLoader.getResourceFetcher(new GlideUrl(uri.toString()), width, height);
        } else {
            result = null;
        }
        return result;
    }

    private static boolean isLocalScheme(String scheme) {
        return "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme);
    }
}
