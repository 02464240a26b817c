/*
 * Describes one subscriber class, its subscriber methods and a parent index.
 */
package unnamed;

public interface SubscriberIndex {
    org.greenrobot.eventbus.SubscriberMethod[] getSubscriberMethods();

    SubscriberIndex getSuperIndex();

    Class<?> getSubscriberClass();


}
