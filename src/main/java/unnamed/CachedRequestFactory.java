/*
 * Returns one shared, lazily built AnimatingTarget for a first resource that is not yet ready, and
 * the typed NeverMatcher instance otherwise.
 */
package unnamed;

public class CachedRequestFactory<R> implements ResourceFactory<R> {
    private final AnimatingTarget.AnimationProvider requestFactory;
    private DrawableCallback<R> cachedRequest;

    CachedRequestFactory(AnimatingTarget.AnimationProvider requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public DrawableCallback<R> create(
            boolean isFirstReadyResource, boolean isFirstResource) {
        // For example, (false, true) gets the cached target, while (true, true) or (false, false)
        // gets NeverMatcher.
        if (isFirstReadyResource || !isFirstResource) {
            return NeverMatcher.getTypedInstance();
        } else {
            if (cachedRequest == null) {
                cachedRequest = new AnimatingTarget<>(requestFactory);
            }
            return cachedRequest;
        }
    }
}
