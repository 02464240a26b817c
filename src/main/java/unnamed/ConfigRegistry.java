package unnamed;

/**
 * The ids of the remote config components (ConfigManager2 fetches and restores these).
 */
public class ConfigRegistry {

    public static int[] configIds = new int[0];

    public static void register(ConfigHolder holder) {
        configIds = holder.getConfigIds();
    }
}
