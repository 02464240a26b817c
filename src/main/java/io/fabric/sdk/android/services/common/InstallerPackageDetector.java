/*
 * Finds which package installed the running app by passing a loader to a ValueCache. The loader
 * turns a null answer from the package manager into an empty string so it can be stored.
 * getInstallerPackageName turns that empty string back into null. Any exception during loading is
 * logged and also gives null.
 */
package io.fabric.sdk.android.services.common;

import android.content.Context;

import io.fabric.sdk.android.Fabric;
import unnamed.ContextLoader;
import unnamed.ValueCache;

public class InstallerPackageDetector {
    private final ContextLoader<String> installerLoader = new ContextLoader<String>() {
        @Override
        public String load(Context context) throws Exception {
            return queryInstallerPackageName(context);
        }

        public String queryInstallerPackageName(Context context) throws Exception {
            String installerPackageName =
                    context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // An empty string stands in for "no installer" so the result can still be cached
            if (installerPackageName == null) {
                installerPackageName = "";
            }
            return installerPackageName;
        }
    };
    private final ValueCache<String> cache = new ValueCache<>();

    public String getInstallerPackageName(Context context) {
        try {
            String name = this.cache.load(context, this.installerLoader);
            // Callers never see the empty-string marker, only null or a real package name.
            return "".equals(name) ? null : name;
        } catch (Exception e) {
            Fabric.getLogger().error("Fabric", "Failed to determine installer package name", e);
            return null;
        }
    }
}
