/*
 * Keeps the app's filter list in sync with bundled presets and builds the groups the UI shows.
 * initLocalFilterData copies missing preset files from raw resources into the filter directory. On
 * first run, or when the preset name list changed, it also wipes the filter table and directory
 * and re-registers each file through LocalResManager, and reloadFilters runs it off the caller's
 * thread. loadFilterGroups reads LocalResManager.listFilters and wraps each plugin filter of every
 * valid group into FilterItems, caching them in the singleton's filterGroups list.
 */
package unnamed;

import android.text.TextUtils;

import com.almevio.camera.R;
import com.almevio.db.DbHelper;
import com.almevio.db.Filter;
import com.almevio.module.store.LocalResManager;
import com.app.OneApplication;
import com.selnorex.utils.FileUtils;
import com.selnorex.utils.SharedPrefsHelper;
import com.selnorex.utils.ThreadHelper;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageOESFilter;
import com.library.gpuimage.IPluginFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterManager {

    // 原图滤镜
    public static FilterItem originalFilter = new FilterItem("Original", R.drawable.icon_filter_1, new GPUImageFilter());
    public static FilterItem originalOesFilter = new FilterItem("Original", R.drawable.icon_filter_1, new GPUImageOESFilter());
    // 滤镜组
    private List<FilterGroup> filterGroups = new ArrayList<>();

    private static class Holder{
        private static final FilterManager instance = new FilterManager();
    }

    private FilterManager(){}

    public static FilterManager getInstance(){
        return Holder.instance;
    }


    /**
     * 获取滤镜组，不包含原图滤镜组
     * @return
     */
    public List<FilterGroup> getFilterGroups(){
        // Passing true forces a full rebuild on every call instead of returning the cached list.
        return loadFilterGroups(true);
    }

    public static void reloadFilters() {
        // Returns at once; the preset sync runs on a ThreadHelper worker and does not refresh
        // filterGroups, so loadFilterGroups must be called afterwards to see the result.
        ThreadHelper.executeConcurrent(new Runnable() {
            @Override
            public void run() {
                initLocalFilterData();
            }
        });
    }

    /**
     * Recursively delete {@code dir} and everything in it.
     */
    private static boolean deleteRecursive(File dir) {
        // Depth-first: children are removed before their directory, and the first failure aborts
        // the walk with false. A directory whose listing comes back null returns true without
        // being deleted, and a path that does not exist reaches delete and returns false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return true;
            }
            for (String child : children) {
                boolean success = deleteRecursive(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * 初始化本地滤镜数据：本地不存在的预设文件从raw里复制一份，
     * 第一次或者预设变化时重新加入数据库
     */
    public static void initLocalFilterData(){

        boolean isInitedLocalData = SharedPrefsHelper.getBoolean(OneApplication.getAppContext(), "IS_INITED_FILTER_LOCAL_DATA");// 区分是否第一次
        String lastDate = SharedPrefsHelper.getStringOrDefault(OneApplication.getAppContext(), "SP_KEY_FILTER_INSIDE_LAST_DATA", "");
        // Joins current preset names, each followed by a comma, so presets "a" and "b" give
        // "a,b,"; null presets and empty names are left out.
        StringBuffer stringBuffer = new StringBuffer();
        if (null != FilterPresets.presets && FilterPresets.presets.length > 0) {
            for (int i = 0; i < FilterPresets.presets.length; i++) {
                FilterPresets.FilterPreset m = FilterPresets.presets[i];
                if (null != m && !TextUtils.isEmpty(m.name)) {
                    stringBuffer.append(m.name);
                    stringBuffer.append(",");
                }
            }
        }
        // 是否相等
        boolean isEquals = !(TextUtils.isEmpty(lastDate) || TextUtils.isEmpty(stringBuffer.toString())) && TextUtils.equals(lastDate, stringBuffer.toString());
        // isEquals is false when either string is empty, so with no named presets the comparison
        // fails on every run and the wipe repeats.
        if (!isInitedLocalData || !isEquals) {
            // 第一次或者历史数据和当前数据不同，就删除
            DbHelper.getInstance().getDaoSession().getFilterDao().deleteAll();
            // The result is ignored; any files left behind are reused below, because the loop only
            // copies a preset when its file is missing.
            deleteRecursive(new File(FilterPresets.filterDirectory));// 删除本地的滤镜文件
        }
        StringBuffer oldStringBuffer = new StringBuffer();
        if (null != FilterPresets.presets && FilterPresets.presets.length > 0) {
            // 本地不存在的滤镜预设文件从raw里拷贝一份
            for (int i = 0; i < FilterPresets.presets.length; i++) {
                FilterPresets.FilterPreset m = FilterPresets.presets[i];
                if (null != m && !TextUtils.isEmpty(m.name)) {
                    File presetFile = new File(FilterPresets.filterDirectory + File.separator + m.name);
                    // An existing file is kept even if the bundled version differs; only missing
                    // files are copied from raw.
                    boolean hasCopySuc;
                    if (presetFile.exists()) {// 本地已经存在
                        hasCopySuc = true;
                    } else {
                        // 如果本地预设文件不存在，那么就拷贝一份自带的预设文件
                        hasCopySuc = FileUtils.copyRawResource(OneApplication.getAppContext(), m.rawResId, presetFile.getAbsolutePath());
                    }
                    if (hasCopySuc && (!isInitedLocalData || !isEquals)) {
                        // 首次执行或者历史数据和当前数据不同，就把本地滤镜文件加入数据库
                        boolean filterAdded = LocalResManager.getInstance().addRes(LocalResManager.ResType.FILTER, presetFile.getAbsolutePath());
                        // Only names whose registration succeeded are recorded, so one failed add
                        // makes the stored list differ from the current one, e.g. "a," versus
                        // "a,b,", and the next run wipes and re-registers everything.
                        if (filterAdded) {
                            oldStringBuffer.append(m.name);
                            oldStringBuffer.append(",");
                        }
                    }
                }
            }
            if (!isInitedLocalData || !isEquals) {// 第一次或者升级走进这里了
                //重新记录本地滤镜数据的名字
                String oldData = oldStringBuffer.toString();
                SharedPrefsHelper.putString(OneApplication.getAppContext(), "SP_KEY_FILTER_INSIDE_LAST_DATA", oldData);
            }
        }
        // Set even when there are no presets, so after the first run the reset is driven only by
        // the name comparison.
        SharedPrefsHelper.putBoolean(OneApplication.getAppContext(), "IS_INITED_FILTER_LOCAL_DATA", true);//记录滤镜资源已经被初始化了
    }

    /**
     * 加载滤镜资源数据
     * @param filledOriginal 为true时重新加载，否则已有数据时直接返回
     * @return
     */
    public List<FilterGroup> loadFilterGroups(boolean filledOriginal){
        // With false, a non-empty cache is returned untouched, while an empty one is rebuilt, so
        // an empty database is queried again on each call.
        if (!filledOriginal && filterGroups.size() != 0){
            return filterGroups;
        }
        filterGroups.clear();
        List<Filter> filters = LocalResManager.getInstance().listFilters();
        // titleIndex is the 1-based position in listFilters and counts invalid groups too. Valid,
        // invalid, valid gives 1 and 3.
        int tempTypeCount = 1;
        for (Filter filter : filters) {
            GpuFilterGroup gpuFilterGroup = filter.getResource();
            if (gpuFilterGroup.isValid()) {
                List<GPUImageFilter> gpuFilters = gpuFilterGroup.getFilters();
                List<FilterItem> filterItems = new ArrayList<>();
                //把list<GPUImageFilter>封装成list<FilterItem>
                for (GPUImageFilter gpuFilter : gpuFilters) {
                    // Filters that are not IPluginFilter are dropped; a valid group with none left
                    // is still added with an empty item list.
                    if (gpuFilter instanceof IPluginFilter) {
                        IPluginFilter plugin = (IPluginFilter) gpuFilter;
                        FilterItem filterItem = new FilterItem(plugin.getFilterName(), gpuFilterGroup.getPackageName(), tempTypeCount, plugin.getPreviewIconId(), gpuFilter);
                        filterItem.titleIndex = tempTypeCount;
                        filterItem.resources = gpuFilterGroup.getResources();
                        filterItems.add(filterItem);//一个列表里面 可能有多个滤镜子类
                    }
                }

                FilterGroup filterGroup = new FilterGroup(gpuFilterGroup.getLabel(), gpuFilterGroup.getPackageName(), filterItems, false);
                filterGroups.add(filterGroup);//可能有多个列表

            }
            tempTypeCount++;
        }
        return filterGroups;
    }
}
