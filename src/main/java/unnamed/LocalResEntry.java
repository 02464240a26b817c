/*
 * A plain holder that pairs a resource id and resource type with a name; the constructor stores
 * the given prefix as that name.
 */
package unnamed;

import com.almevio.module.store.LocalResManager;

public class LocalResEntry {
    public int resId;
    public LocalResManager.ResType type;
    public String name;

    public LocalResEntry(int resId, LocalResManager.ResType type, String prefix) {
        this.resId = resId;
        this.type = type;
        this.name = prefix;
    }
}
