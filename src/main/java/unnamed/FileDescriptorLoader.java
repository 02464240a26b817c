package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

/**
 * A ModelLoader for loading ParcelFileDescriptors from files.
 */
public class FileDescriptorLoader extends BaseFileLoader<ParcelFileDescriptor> implements FileModel<File> {

  public static class FileDescriptorFactory implements ModelLoaderFactory<File, ParcelFileDescriptor> {
    @Override
    public ModelLoader<File, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry registry) {
      return new FileDescriptorLoader(registry.get(Uri.class, ParcelFileDescriptor.class));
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
