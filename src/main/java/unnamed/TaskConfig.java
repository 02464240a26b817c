package unnamed;

/**
 * Sizes and delays of the uploads of queued events.
 */
public interface TaskConfig {

    int getBatchSize();

    /**
     * Delay before queued common events are sent, off Wi-Fi.
     */
    long getDelay();

    long getWifiDelay();

    /**
     * Time between two uploads of lazy events.
     */
    long getLazyInterval();

    /**
     * Lazy events kept before they are sent anyway.
     */
    int getMaxCacheSize();

    /**
     * Above this many queued common events they go out after 5 s.
     */
    int getMinCount();
}
