package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A base fetcher for retrieving resources from a content provider {@link android.net.Uri}.
 *
 * @param <T> The type of the resource that will be loaded for the {@link android.net.Uri}.
 */
public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
  private final Context context;
  private final Uri uri;
  private T data;

  public LocalUriFetcher(Context context, Uri uri) {
    // Holding the application context keeps an Activity from being retained through this fetcher.
    this.context = context.getApplicationContext();
    this.uri = uri;
  }

  @Override
  public final T loadData(Priority priority) throws Exception {
    final ContentResolver contentResolver = context.getContentResolver();
    // data is kept so cancel() can close it. Each load overwrites it.
    data = openData(uri, contentResolver);
    return data;
  }

  /**
   * Open a new instance of the type of resource represented by this LocalUriFetcher from
   * the given {@link android.net.Uri} using the given {@link android.content.ContentResolver}.
   *
   * @param uri The {@link android.net.Uri} the data should point to.
   * @param contentResolver The {@link android.content.ContentResolver} to use to obtain the data.
   * @throws FileNotFoundException Thrown if the data for the given Uri cannot be found.
   */
  protected abstract T openData(Uri uri, ContentResolver contentResolver)
      throws FileNotFoundException;

  /**
   * Close the resource with the given data.
   *
   * @param data The data to release.
   * @throws IOException Thrown if the data cannot be released.
   */
  protected abstract void closeData(T data) throws IOException;

  @Override
  public void cleanup() {
    cancel();
  }

  @Override
  public void cancel() {
    if (data != null) {
      try {
        closeData(data);
      } catch (IOException e) {
        if (Log.isLoggable("LocalUriFetcher", Log.VERBOSE)) {
          Log.v("LocalUriFetcher", "failed to close data", e);
        }
      }
    }
  }

  @Override
  public String getId() {
    // The Uri string is the id, so fetchers for equal Uris get the same id.
    return uri.toString();
  }
}
