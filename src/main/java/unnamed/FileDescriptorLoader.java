/*
 * Adapts Glide's file loading to produce ParcelFileDescriptors. FileLoader receives a File model
 * and delegates to the Uri loader passed to the constructor. Files are therefore opened by
 * whatever Uri-to-descriptor loader the registry holds.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorModelLoader;

import java.io.File;

/**
 * A ModelLoader for loading ParcelFileDescriptors from files.
 */
public class FileDescriptorLoader extends FileLoader<ParcelFileDescriptor> implements FileDescriptorModelLoader<File> {

  public static class FileDescriptorFactory implements ModelLoaderFactory<File, ParcelFileDescriptor> {
    @Override
    public ModelLoader<File, ParcelFileDescriptor> build(Context context, GenericLoaderFactory registry) {
      // The Uri-to-ParcelFileDescriptor loader is looked up in the registry each time build runs,
      // so the result depends on what is registered at that moment.
      return new FileDescriptorLoader(registry.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public FileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
    super(uriLoader);
  }
}
