/*
 * Converts a String model to a Uri and hands it to the wrapped Uri loader. Absolute paths and
 * strings without a scheme become file Uris; strings with a scheme are parsed as they are.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

public class StringToUriLoader<T> implements ModelLoader<String, T> {
    private final ModelLoader<Uri, T> uriLoader;

    public StringToUriLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public DataFetcher<T> getResourceFetcher(String model, int width, int height) {
        // A null or empty model gives a null fetcher, without calling the wrapped loader.
        if (TextUtils.isEmpty(model)) {
            return null;
        }

        Uri result;
        if (model.startsWith("/")) {
            result = toFileUri(model);
        } else {
            final Uri uri = Uri.parse(model);
            result = uri.getScheme() == null ? toFileUri(model) : uri;
        }

        return uriLoader.getResourceFetcher(result, width, height);
    }

    private static Uri toFileUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
