package unnamed;

/**
 * Component ids whose answers carry the server time; NetworkClock refreshes the first one.
 */
public class ConfigSources {

    public static int[] sources;
}
