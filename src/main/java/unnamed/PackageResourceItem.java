package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.support.annotation.CallSuper;

import com.almevio.module.edit.utils.PackageResourceUtils;
import com.app.OneApplication;

/**
 * A plugin read from an uninstalled, resource-only APK at a file path: its package info and its
 * resources are loaded through PackageResourceUtils the first time they are asked for.
 */
public abstract class PackageResourceItem extends AbstractPluginInfo {

    private String path;
    private Resources resources;
    private ApplicationInfo applicationInfo;

    public PackageResourceItem(String path) {
        this.path = path;
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            try {
                resources = PackageResourceUtils.loadResourcesFromApk(OneApplication.getAppContext(), path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resources;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        if (applicationInfo == null) {
            applicationInfo = PackageResourceUtils.parseApplicationInfo(path);
        }
        return applicationInfo;
    }

    /**
     * Reads the label, banner, min_support_version and preview_img of the package. Subclasses
     * read their own resources after calling this.
     */
    @CallSuper
    protected void loadResources() {
        init();
    }
}
