package unnamed;

import java.util.List;

/**
 * The filters of one filter pack, shown under one tab of the filter panel. The key is the pack's
 * group id, by which a tab can be selected.
 */
public class FilterGroup {
    public String name;
    public String key;
    public List<FilterItem> items;
    public boolean selected;

    public FilterGroup(String name, String key, List<FilterItem> items, boolean selected) {
        this.name = name;
        this.key = key;
        this.items = items;
        this.selected = selected;
    }
}
