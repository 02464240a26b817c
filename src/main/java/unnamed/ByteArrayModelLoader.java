package unnamed;

import android.content.Context;

import com.bumptech.glide.load.data.ByteArrayFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * A simple model loader for fetching data from an array of bytes backed by an in memory array.
 */
public class ByteArrayModelLoader implements StreamModelLoader<byte[]> {
  /**
   * Factory for loading {@link InputStream}s from byte arrays.
   */
  public static class Factory implements ModelLoaderFactory<byte[], InputStream> {

    @Override
    public ModelLoader<byte[], InputStream> build(Context context,
        GenericLoaderFactory modelLoaderRegistry) {
      return new ByteArrayModelLoader();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  private final String cacheKey;

  /**
   * Constructor for a ModelLoader that works for all byte arrays.
   *
   */
  public ByteArrayModelLoader() {
    // Every loader built by Factory gets this same fixed id as its cache key.
    this("");
  }


  /**
   * @deprecated Use {@link #ByteArrayModelLoader()} instead.
   */
  @Deprecated
  public ByteArrayModelLoader(String id) {
    cacheKey = id;
  }


  @Override
  public DataFetcher<InputStream> getResourceFetcher(byte[] model, int width, int height) {
    // Each request gets a new fetcher over the given array, tagged with this loader's cache key.
    return new ByteArrayFetcher(model, cacheKey);
  }


}
