package unnamed;

/**
 * Also told of the "alive" (onItemClicked) and "active" (onItemRemoved) reports of AliveKeeper.
 */
public interface ItemActionListener {

    void onItemClicked(AnalyticsEvent event);

    void onItemRemoved(AnalyticsEvent event);
}
