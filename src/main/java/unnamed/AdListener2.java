package unnamed;

/**
 * Hears a click on a house ad.
 */
public interface AdListener2 {
    void onEvent(AdClickTracker ad);
}
