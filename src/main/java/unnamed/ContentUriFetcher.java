/*
 * Opens a content URI as an InputStream through the ContentResolver for Glide's LocalUriFetcher
 * and closes it when Glide releases the data. The untyped loadResource and close overrides
 * delegate to protected typed helpers, so a subclass can change how the stream is opened or
 * closed.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.LocalUriFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ContentUriFetcher extends LocalUriFetcher {

    @Override
    protected Object loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return openInputStream(uri, contentResolver);
    }

    @Override
    protected void close(Object data) throws IOException {
        closeStream((InputStream) data);
    }

    public ContentUriFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    protected InputStream openInputStream(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        return contentResolver.openInputStream(uri);
    }

    protected void closeStream(InputStream inputStream) throws IOException {
        inputStream.close();
    }
}
