package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class FileDescriptorLoader
        extends StringUriLoader<ParcelFileDescriptor>
        implements FileModel<String> {

    public FileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * Factory that builds {@link FileDescriptorLoader}s.
     */
    public static class FileDescriptorLoaderFactory implements ModelLoaderFactory<String,
            ParcelFileDescriptor> {
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(Context context,
                                                               ModelLoaderRegistry registry) {
            return new FileDescriptorLoader(registry.get(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
