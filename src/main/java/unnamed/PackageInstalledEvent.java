package unnamed;

/**
 * EventBus event: the resource package of a store download is ready.
 */
public class PackageInstalledEvent {
    private String packageName;

    public PackageInstalledEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
