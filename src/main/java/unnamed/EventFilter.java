package unnamed;

/**
 * Decides whether an event is queued for upload.
 */
public interface EventFilter {

    boolean onAttribution(StatsEvent event);
}
