package unnamed;

/**
 * What a template file is made for: the number of photos (the category) and the package. The
 * file name says neither, so both are read from the pack.
 */
public class TemplateUri {

    private final TemplatePlugin plugin;

    public TemplateUri(String path) {
        plugin = new TemplatePlugin(path);
    }

    public boolean isValid() {
        return plugin.isValid();
    }

    public int getCategory() {
        return plugin.getPageCount();
    }

    public String getPackageId() {
        return plugin.getPackageName();
    }
}
