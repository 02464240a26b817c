/*
 * Filter group that, after the base group is set up, builds its GPU filters by reflection from a
 * resource package. initFilters runs from the constructor. It looks up the package's "icon"
 * drawable id and its "filter_class_name" string array, and creates each named class in the
 * filters package with (Resources, package name). Only instances that implement IPluginFilter are
 * kept. isValid then requires the base checks, a found icon id, at least one filter, and exactly
 * two preview ids per filter.
 */
package unnamed;

import android.content.res.Resources;

import com.almevio.module.edit.utils.PackageResourceUtils;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.IPluginFilter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class GpuFilterGroup extends AbstractFilterGroup {

    private String groupName;
    private List<GPUImageFilter> filters;
    private int filterCount;

    public GpuFilterGroup(String groupName) {
        super(groupName);
        this.groupName = groupName;
        initFilters();
    }

    @Override
    protected void initFilters() {
        super.initFilters();
        if (!super.isValid()) {
            return;
        }
        filters = new ArrayList<GPUImageFilter>();
        Resources r = getResources();
        if (r == null) {
            return;
        }
        try {
            filterCount = PackageResourceUtils.getResourceId(r, "icon", "drawable", getPackageName());
            String[] classNames = PackageResourceUtils.getStringArrayRes(r, "filter_class_name", getPackageName());
            for (String className : classNames) {
                Class clazz = Class.forName("filters." + className);
                Constructor constructor = clazz.getConstructor(Resources.class, String.class);
                GPUImageFilter filter = (GPUImageFilter) constructor.newInstance(getResources(), getPackageName());
                if (filter instanceof IPluginFilter) {
                    filters.add(filter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public boolean isValid() {
        return super.isValid() &&
                filterCount > 0 &&
                filters != null && filters.size() > 0 &&
                getPreviewResIds().size() == filters.size() * 2;
    }

    public int getFilterCount() {
        return filterCount;
    }

}
