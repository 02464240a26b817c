/*
 * Serves a content Uri as a ParcelFileDescriptor for LocalUriFetcher: openData opens it read-only
 * through the ContentResolver's asset descriptor, and closeData closes the descriptor that
 * openData returned.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class UriFileDescriptorSource extends LocalUriFetcher {
    @Override
    protected Object openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return openDescriptor(uri, contentResolver);
    }

    @Override
    protected void closeData(Object obj) throws IOException {
        // The cast assumes obj came from openData; any other type throws ClassCastException.
        closeDescriptor((ParcelFileDescriptor) obj);
    }

    public UriFileDescriptorSource(Context context, Uri uri) {
        super(context, uri);
    }

    protected ParcelFileDescriptor openDescriptor(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        // Mode "r" opens read-only, and the asset descriptor is unwrapped to its underlying
        // ParcelFileDescriptor.
        return contentResolver.openAssetFileDescriptor(uri, "r").getParcelFileDescriptor();
    }

    protected void closeDescriptor(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        parcelFileDescriptor.close();
    }
}
