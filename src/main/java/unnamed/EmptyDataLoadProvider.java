package unnamed;

import java.io.File;

/**
 * A {@link LoaderRegistry} whose encoders and decoders are all null.
 * @param <T> The type of data.
 * @param <Z> The type of resource.
 */
public class EmptyDataLoadProvider<T, Z> implements LoaderRegistry<T, Z> {
  private static final LoaderRegistry<?, ?> EMPTY = new EmptyDataLoadProvider<>();

  @SuppressWarnings("unchecked")
  public static <T, Z> LoaderRegistry<T, Z> empty() {
    return (LoaderRegistry<T, Z>) EMPTY;
  }

  @Override
  public com.bumptech.glide.load.Nc$_GW6<T> getModelLoader() {
    return null;
  }

  @Override
  public com.bumptech.glide.load._DIiEG<Z> getEncoder() {
    return null;
  }

  @Override
  public com.bumptech.glide.load.XHERT7$<T, Z> getSourceDecoder() {
    return null;
  }

  @Override
  public com.bumptech.glide.load.XHERT7$<File, Z> getCacheDecoder() {
    return null;
  }
}
