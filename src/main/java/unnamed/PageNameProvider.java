package unnamed;

/**
 * Name under which a screen is reported in the analytics.
 */
public interface PageNameProvider {
    String getPageName();
}
