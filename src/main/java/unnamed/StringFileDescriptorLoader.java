/*
 * A Glide model loader that turns String models into ParcelFileDescriptor data. It uses the
 * inherited string-to-Uri conversion, then a Uri loader taken from Glide's registry. The nested
 * factory is the part that gets registered, and each build asks the registry for a new
 * Uri-to-ParcelFileDescriptor loader to wrap.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorModelLoader;

public class StringFileDescriptorLoader
        extends StringToUriLoader<ParcelFileDescriptor>
        implements FileDescriptorModelLoader<String> {

    public StringFileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * Factory that builds {@link StringFileDescriptorLoader}s.
     */
    public static class FileDescriptorLoaderFactory implements ModelLoaderFactory<String,
            ParcelFileDescriptor> {
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(Context context,
                                                               GenericLoaderFactory registry) {
            // The wrapped loader comes from the registry, so whatever Uri loader is registered for
            // file descriptors does the actual fetching.
            return new StringFileDescriptorLoader(registry.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        /**
         * The factory holds no resources, so there is nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
