package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * Loads {@link ParcelFileDescriptor}s for resource ids through a Uri model loader.
 */
public class ResourceFileDescriptorLoader extends BaseStreamLoader<ParcelFileDescriptor> implements FileModel<Integer> {

    public ResourceFileDescriptorLoader(Context context, ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(context, uriLoader);
    }

    /**
     * Factory class for creating {@link ResourceFileDescriptorLoader} model loaders.
     */
    public static class NumberFileDescriptorFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry register) {
            return new ResourceFileDescriptorLoader(context, register.get(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
