package unnamed;

/**
 * Indexes chain: getSuperIndex returns another index of the same kind.
 */
public interface SubscriberIndex {
    org.greenrobot.eventbus.cV_JJu5[] getSubscriberMethods();

    SubscriberIndex getSuperIndex();

    Class<?> getSubscriberClass();


}
