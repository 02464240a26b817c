/*
 * Glide model loader that maps an Integer resource id to a ParcelFileDescriptor by passing a
 * Uri-to-ParcelFileDescriptor loader to ResourceLoader. The nested factory builds a new loader on
 * each build call and fetches that Uri loader from the given GenericLoaderFactory; its teardown
 * has nothing to release.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorModelLoader;

/**
 * Loads {@link ParcelFileDescriptor}s for resource ids through a Uri model loader.
 */
public class ResourceFileDescriptorLoader extends ResourceLoader<ParcelFileDescriptor> implements FileDescriptorModelLoader<Integer> {

    public ResourceFileDescriptorLoader(Context context, ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(context, uriLoader);
    }

    /**
     * Factory class for creating {@link ResourceFileDescriptorLoader} model loaders.
     */
    public static class NumberFileDescriptorFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, GenericLoaderFactory register) {
            return new ResourceFileDescriptorLoader(context, register.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
