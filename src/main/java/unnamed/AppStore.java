/*
 * Process-wide singleton that wraps a ProviderDownloadStore and serializes add, get and getAll
 * through synchronized methods.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class AppStore implements DownloadStore {

  private static volatile AppStore instance;

  private DownloadStore delegate;

  private AppStore(Context context) {
    delegate = new ProviderDownloadStore(context);
  }

  /**
   * 获取AppStore单例
   */
  public static synchronized AppStore getInstance(Context context) {
    if (instance == null) {
      synchronized (AppStore.class) {
        if (instance == null) {
          // Passing the application context means the singleton does not keep the caller's own
          // context.
          instance = new AppStore(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  @Override public synchronized void add(CacheEntry entry) {
    delegate.add(entry);
  }

  @Override public synchronized CacheEntry get(String taskId) {
    return delegate.get(taskId);
  }

  @Override public synchronized ArrayList<CacheEntry> getAll() {
    return delegate.getAll();
  }
}
