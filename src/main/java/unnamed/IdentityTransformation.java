package unnamed;

import com.bumptech.glide.load.engine.Resource;

/**
 * Hands back the resource it is given, for a resource class that is its own transcode class.
 */
public class IdentityTransformation<Z> implements ResourceTransformer<Z, Z> {
    private static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

    public static ResourceTransformer<?, ?> getInstance() {
        return INSTANCE;
    }

    @Override
    public Resource<Z> transform(Resource<Z> resource) {
        return resource;
    }

    @Override
    public String getId() {
        return "";
    }
}
