package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * A simple {@link DiskCache} implementation that does not actually store anything.
 */
public class NoopDiskCache implements DiskCache {

  @Override
  public File get(Key key){
    return null;
  }

  @Override
  public void put(Key key, DiskCache.Writer writer) { }

  @Override
  public void delete(Key key) { }

  @Override
  public void clear() { }
}
