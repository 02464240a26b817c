package unnamed;

/**
 * Labels of the config requests, logged by ConfigFetcher when a request fails.
 */
public class RequestTags {

    public static String[] tags;
}
