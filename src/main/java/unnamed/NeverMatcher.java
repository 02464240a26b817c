/*
 * DrawableCallback whose handleDrawable always returns false. One shared instance and one shared
 * factory serve every type parameter through unchecked casts, which hold because the class keeps
 * no typed state. The factory ignores both flags and returns the shared instance.
 */
package unnamed;

/**
 * 始终返回false的实现
 */
public class NeverMatcher<R> implements DrawableCallback<R> {

    public static class NeverFactory<R> implements ResourceFactory<R> {
        @Override
        public DrawableCallback<R> create(boolean isFromAlternateCacheKey, boolean isRetryWithCacheDisabled) {
            return getInstance();
        }
    }

    private static final ResourceFactory<?> typedInstance = new NeverFactory<>();

    private static final NeverMatcher<?> instance = new NeverMatcher<>();

    static NeverMatcher getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <R> ResourceFactory<R> getFactory() {
        return (ResourceFactory<R>) typedInstance;
    }

    @SuppressWarnings("unchecked")
    public static <R> DrawableCallback<R> getTypedInstance() {
        return (DrawableCallback<R>) instance;
    }

    /**
     * 始终返回false
     */
    @Override
    public boolean handleDrawable(R model, DrawableTarget target) {
        return false;
    }
}
