package unnamed;

import com.almevio.db.LocalResource;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.ResDownloader;
import com.almevio.module.store.ShopDataManager;
import com.almevio.module.store.activity.StorePageParser;
import com.almevio.module.store.bean.StorePageBean;
import com.almevio.module.store.bean.TemplateItemBean;
import com.almevio.module.template.bean.TemplatePackageDataBean;
import com.elrerel.dlmodule.DLDownLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The template packs offered for a number of photos: the installed ones first, in the user's
 * order, then the store's packs that are not installed.
 */
public class TemplateProvider {

    private static TemplateProvider instance;

    public static synchronized TemplateProvider getInstance() {
        if (instance == null) {
            instance = new TemplateProvider();
        }
        return instance;
    }

    private TemplateProvider() {
    }

    /**
     * @param category  the number of photos the templates must take
     * @param withStore whether the store's packs that are not installed are added
     */
    public List<TemplatePackageDataBean> getTemplates(int category, boolean withStore) {
        List<TemplatePackageDataBean> templates = new ArrayList<>();
        // Packages already in the list, so the store adds each one once and none that is
        // installed.
        Map<String, Object> listed = new HashMap<>();
        for (LocalResource resource : LocalResManager.getInstance().listTemplates()) {
            TemplatePlugin plugin = resource.getResource();
            listed.put(plugin.getPackageName(), resource);
            if (plugin.getPageCount() == category) {
                templates.add(new TemplatePackageDataBean(plugin, resource.getPath()));
            }
        }
        if (!withStore) {
            return templates;
        }
        List<StorePageBean> pages = new ArrayList<>();
        StorePageParser.parseTabs(pages, ShopDataManager.getInstance().getShopData());
        for (StorePageBean page : pages) {
            List<TemplateItemBean> items = TemplateListUtils.collectTemplates(listed, page);
            if (items == null) {
                continue;
            }
            for (TemplateItemBean item : items) {
                if (item.templatePicCount != category || listed.containsKey(item.packageName)) {
                    continue;
                }
                listed.put(item.packageName, item);
                CacheEntry task = DLDownLoadManager.getInstance().findTask(ResDownloader.fileKey(item.downloadUrl));
                TemplatePackageDataBean.TYPE type = task != null && task.isDownloading()
                        ? TemplatePackageDataBean.TYPE.DOWNLOADING : TemplatePackageDataBean.TYPE.NO_READY;
                templates.add(new TemplatePackageDataBean(item.needReward, item.storeImageUrl, item.title,
                        item.downloadUrl, item.packageName, item.pluginVersion, type));
            }
        }
        return templates;
    }
}
