package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple holder for {@link ResourceTransformer} implementations that translate from one type of resource
 * to another.
 */
public class TranscoderRegistry {
    /**
     * One key is shared by every registry and reused for each lookup, so get() builds no new key.
     * It is only changed while its own monitor is held.
     */
    private static final MultiClassKey lookupKey = new MultiClassKey();

    private final Map<MultiClassKey, ResourceTransformer<?, ?>> transcoders =
            new HashMap<>();

    /**
     * Register the given {@link ResourceTransformer} for translating a resource of the given resourceClass
     * into the given transcodeClass.
     *
     * @param resourceClass  The class of resource that can be transcoded.
     * @param transcodeClass The class of resource that the given {@link ResourceTransformer} will transcode
     *                       the given resource class into.
     * @param transcoder     The {@link ResourceTransformer} to register.
     * @param <Z>            The type of resource being translated from.
     * @param <R>            The type of resource being translated to.
     */
    public <Z, R> void register(Class<Z> resourceClass, Class<R> transcodeClass,
                                ResourceTransformer<Z, R> transcoder) {
        // A later registration for the same class pair replaces the earlier one.
        transcoders.put(new MultiClassKey(resourceClass, transcodeClass), transcoder);
    }

    /**
     * Returns the {@link ResourceTransformer} previously registered for translating a resource of the given
     * resource class into the given transcode class.
     *
     * @param resourceClass  The class of resource that can be transcoded.
     * @param transcodeClass The class of resource that the transcoder returned will transcode the given
     *                       resource into.
     * @param <Z>            The type of resource that can be transcoded.
     * @param <R>            The type of resource that will be returned.
     * @see #register(Class, Class, ResourceTransformer)
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <Z, R> ResourceTransformer<Z, R> get(Class<Z> resourceClass, Class<R> transcodeClass) {
        // Equal classes always get the identity transformer, so anything registered for such a
        // pair is never returned here.
        if (resourceClass.equals(transcodeClass)) {
            return (ResourceTransformer<Z, R>) IdentityTransformation.getInstance();
        }
        ResourceTransformer<?, ?> result;
        // Setting the classes and reading the map must happen under one lock, or another thread
        // could change the shared key between the two steps.
        synchronized (lookupKey) {
            lookupKey.set(resourceClass, transcodeClass);
            result = transcoders.get(lookupKey);
        }
        if (result != null) return (ResourceTransformer<Z, R>) result;
        // An unregistered pair is an error rather than a null result.
        throw new IllegalArgumentException("No transcoder registered for " + resourceClass + " and "
                + transcodeClass);
    }
}
