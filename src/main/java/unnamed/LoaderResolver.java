/*
 * Maps a subscriber class to the SubscriberIndex that findLoader returns for it.
 */
package unnamed;

public interface LoaderResolver {
    SubscriberIndex findLoader(Class<?> subscriberClass);
}
