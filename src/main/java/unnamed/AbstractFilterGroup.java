package unnamed;

import android.support.annotation.CallSuper;

/**
 * A filter pack read from an uninstalled, resource-only APK. Subclasses build the pack's filters
 * after calling {@link #initFilters()}.
 */
public abstract class AbstractFilterGroup extends PackageResourceItem {

    public AbstractFilterGroup(String path) {
        super(path);
    }

    /**
     * Reads the pack's common resources (label, banner, min_support_version, preview_img).
     */
    @CallSuper
    protected void initFilters() {
        loadResources();
    }
}
