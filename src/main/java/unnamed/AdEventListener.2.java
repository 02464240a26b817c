package unnamed;

public interface AdEventListener extends PluginInfo {
}
