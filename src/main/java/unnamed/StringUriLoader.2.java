package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class StringUriLoader<T> implements ModelLoader<String, T> {
    private final ModelLoader<Uri, T> uriLoader;

    public StringUriLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public DataFetcher<T> buildLoadData(String model, int width, int height) {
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

        return uriLoader.buildLoadData(result, width, height);
    }

    private static Uri toFileUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
