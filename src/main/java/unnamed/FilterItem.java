package unnamed;

import android.content.res.Resources;

import com.app.OneApplication;
import com.library.gpuimage.GPUImageFilter;

/**
 * One entry of a filter list: the filter with its name and preview icon, and the group it came
 * from.
 */
public class FilterItem {
    public String name;
    public GPUImageFilter filter;
    // The icon resId is looked up in these resources: the app's own for the built-in Original
    // entry, the filter pack's for a pack's filters.
    public Resources resources;
    public int resId;
    public String groupId;
    public int groupType;
    // Index of the item's group tab in the filter panel, where tab 0 is Original.
    public int titleIndex;
    public boolean selected;

    public FilterItem(String name, int resId, GPUImageFilter filter) {
        this.name = name;
        this.resId = resId;
        this.filter = filter;
        this.resources = OneApplication.getAppContext().getResources();
    }

    public FilterItem(String name, String groupId, int groupType, int resId, GPUImageFilter filter) {
        this.name = name;
        this.groupId = groupId;
        this.groupType = groupType;
        this.resId = resId;
        this.filter = filter;
    }
}
