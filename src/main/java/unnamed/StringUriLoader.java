package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * Accepts String models and turns them into Uris for the Uri loader given to StringLoader.
 */
public class StringUriLoader extends StringLoader<InputStream> implements StreamModelLoader<String> {
  /**
   * Constructor.
   *
   * @param uriLoader {@link ModelLoader} for {@link Uri Uris}.
   */
  public StringUriLoader(ModelLoader<Uri, InputStream> uriLoader) {
    super(uriLoader);
  }

  /**
   * Factory for loading {@link InputStream InputStreams} from String file paths and urls.
   */
  public static class Factory implements ModelLoaderFactory<String, InputStream> {

    @Override
    public ModelLoader<String, InputStream> build(Context context,
        GenericLoaderFactory modelLoaderRegistry) {
      // Uses whichever Uri-to-InputStream loader the registry holds, so strings load the same way
      // Uris do.
      return new StringUriLoader(modelLoaderRegistry.buildModelLoader(Uri.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
