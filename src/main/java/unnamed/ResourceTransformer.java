/*
 * Converts a Glide Resource of one type into a Resource of another, and exposes a string id
 * through getId.
 */
package unnamed;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformer<Z, R> {
  Resource<R> transform(Resource<Z> resource);

  String getId();
}
