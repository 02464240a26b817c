/*
 * Pairs a resource type with an optional name; the one-argument constructor leaves name null.
 */
package unnamed;

import com.almevio.module.store.LocalResManager;

public class ResourceKey {
    public LocalResManager.ResType type;
    public String name;

    public ResourceKey(LocalResManager.ResType type) {
        this.type = type;
    }

    public ResourceKey(LocalResManager.ResType type, String name) {
        this.type = type;
        this.name = name;
    }
}
