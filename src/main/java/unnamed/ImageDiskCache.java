package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * An image disk cache. By default has a maximum size of 250 mb.
 */
public final class ImageDiskCache extends DiskLruCacheFactory {
    /**
     * Create a new instance with the default size and directory.
     */
    public ImageDiskCache(final Context context) {
        this(context, "image_manager_disk_cache", 250 * 1024 * 1024);
    }

    /**
     * Create a new instance with the given size and directory.
     * 返回的路径是缓存目录+directoryName
     */
    public ImageDiskCache(final Context context, final String directoryName, int maxSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
                  @Override
                  public File getCacheDirectory() {
                      final File cacheDir = context.getCacheDir();
                      if (cacheDir == null) {
                          return null;
                      }
                      if (directoryName != null) {
                          return new File(cacheDir, directoryName);
                      }
                      return cacheDir;
                  }
              }
                , maxSize);
    }
}
