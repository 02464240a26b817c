/*
 * Creates a DrawableCallback, passing memory and resource caching flags to each implementation.
 */
package unnamed;

public interface ResourceFactory<R> {
    public DrawableCallback<R> create(boolean cacheMemory, boolean cacheResource);
}
