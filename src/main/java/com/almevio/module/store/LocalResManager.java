/*
 * Keeps database records of installed sticker, filter and template resources, one table per kind,
 * each row holding a path, package name, minimum supported version and a sort index. addRes checks
 * that the resource at a path is valid, removes any rows with the same package name, appends a new
 * row after the highest index, then posts an ADD event on the default EventBus. Each delete method
 * removes one row and posts a DELETE event. The find methods look rows up by package name, and the
 * list methods return rows in index order with invalid resources left out of the returned list.
 */
package com.almevio.module.store;

import android.support.annotation.WorkerThread;

import com.almevio.db.DbHelper;
import com.almevio.db.Filter;
import com.almevio.db.FilterDao;
import com.almevio.db.LocalResource;
import com.almevio.db.SavedItem;
import com.almevio.db.StickerDao;
import com.almevio.db.TemplateDao;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

import unnamed.GpuFilterGroup;
import unnamed.PluginInfo;
import unnamed.ResourceBackedItem;
import unnamed.TemplatePlugin;

public class LocalResManager {

    /**
     * Created lazily on first getInstance; the synchronized accessor keeps concurrent first calls
     * from building two managers.
     */
    private static LocalResManager instance;

    public static synchronized LocalResManager getInstance() {
        if (instance == null) {
            instance = new LocalResManager();
        }
        return instance;
    }

    public enum ResType {
        STICKER,
        FILTER,
        TEMPLATE
    }

    /**
     * Synchronized so overlapping addRes calls on this manager run one at a time and do not both
     * read the same highest index. An invalid resource returns false with nothing written and no
     * event. A type matching none of the branches leaves res null and returns true with no event.
     */
    @WorkerThread
    public synchronized boolean addRes(ResType type, String path) {
        PluginInfo res = null;
        if (type == ResType.STICKER) {
            res = new ResourceBackedItem(path);
            if (!res.isValid()) {
                return false;
            }
            StickerDao dao = DbHelper.getInstance().getDaoSession().getStickerDao();
            // Rows for the same package are removed through deleteSticker, which posts its own
            // DELETE event, so reinstalling a package posts DELETE before ADD.
            List<SavedItem> savedItems = dao.queryBuilder().where(StickerDao.Properties.PackageName.eq(res.getPackageName())).list();
            if (savedItems != null && savedItems.size() > 0) {
                //已经存在，先删除旧记录
                for (SavedItem item : savedItems) {
                    deleteSticker(item);
                }
            }
            // The count is only a starting value; it stays only when the ordered list is empty,
            // and then it is 0.
            int index = (int) dao.count();
            List<SavedItem> savedItems1 = dao.queryBuilder().orderAsc(StickerDao.Properties.Index).list();
            if (savedItems1 != null && savedItems1.size() > 0) {
                // The new index is one past the last row in ascending order; for example, with
                // indices 0, 1 and 4 the new row gets 5, so gaps are kept rather than filled.
                index = savedItems1.get(savedItems1.size() - 1).getIndex() + 1;
            }
            SavedItem item = new SavedItem();
            item.setIndex(index);
            item.setPath(path);
            item.setPackageName(res.getPackageName());
            // The stored plugin version is the resource's minimum supported version, not its own
            // version.
            item.setPluginVersion(res.getMinSupportVersion());
            dao.save(item);
        } else if (type == ResType.FILTER) {
            // The filter branch follows the same replace-then-append steps as the sticker branch,
            // using the filter table.
            res = new GpuFilterGroup(path);
            if (!res.isValid()) {
                return false;
            }
            FilterDao dao = DbHelper.getInstance().getDaoSession().getFilterDao();
            List<Filter> savedItems = dao.queryBuilder().where(FilterDao.Properties.PackageName.eq(res.getPackageName())).list();
            if (savedItems != null && savedItems.size() > 0) {
                //已经存在，先删除旧记录
                for (Filter item : savedItems) {
                    deleteFilter(item);
                }
            }
            int index = (int) dao.count();
            List<Filter> savedItems1 = dao.queryBuilder().orderAsc(FilterDao.Properties.Index).list();
            if (savedItems1 != null && savedItems1.size() > 0) {
                index = savedItems1.get(savedItems1.size() - 1).getIndex() + 1;
            }
            Filter item = new Filter();
            item.setIndex(index);
            item.setPath(path);
            item.setPackageName(res.getPackageName());
            item.setPluginVersion(res.getMinSupportVersion());
            dao.save(item);
        } else if (type == ResType.TEMPLATE) {
            // The template branch repeats the same steps on the template table.
            res = new TemplatePlugin(path);
            if (!res.isValid()) {
                return false;
            }
            TemplateDao dao = DbHelper.getInstance().getDaoSession().getTemplateDao();
            List<LocalResource> savedItems = dao.queryBuilder().where(TemplateDao.Properties.PackageName.eq(res.getPackageName())).list();
            if (savedItems != null && savedItems.size() > 0) {
                //已经存在，先删除旧记录
                for (LocalResource item : savedItems) {
                    deleteTemplate(item);
                }
            }
            int index = (int) dao.count();
            List<LocalResource> savedItems1 = dao.queryBuilder().orderAsc(TemplateDao.Properties.Index).list();
            if (savedItems1 != null && savedItems1.size() > 0) {
                index = savedItems1.get(savedItems1.size() - 1).getIndex() + 1;
            }
            LocalResource item = new LocalResource();
            item.setIndex(index);
            item.setPath(path);
            item.setPackageName(res.getPackageName());
            item.setPluginVersion(res.getMinSupportVersion());
            dao.save(item);
        }
        // The event carries the kind and the package name, not the path.
        if (res != null) {
            //发出事件
            OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.ADD,
                    type, res.getPackageName());
            EventBus.getDefault().post(event);
        }
        return true;
    }

    /**
     * Returns false only for null; otherwise deletes the row, posts DELETE for its package, and
     * returns true.
     */
    public boolean deleteSticker(SavedItem item) {
        if (item == null) {
            return false;
        }
        DbHelper.getInstance().getDaoSession().getStickerDao().delete(item);
        //发出事件
        OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.DELETE,
                ResType.STICKER, item.getPackageName());
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * Same contract as deleteSticker, applied to the filter table.
     */
    public boolean deleteFilter(Filter item) {
        if (item == null) {
            return false;
        }
        DbHelper.getInstance().getDaoSession().getFilterDao().delete(item);
        //发出事件
        OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.DELETE,
                ResType.FILTER, item.getPackageName());
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * Same contract as deleteSticker, applied to the template table.
     */
    public boolean deleteTemplate(LocalResource item) {
        if (item == null) {
            return false;
        }
        DbHelper.getInstance().getDaoSession().getTemplateDao().delete(item);
        //发出事件
        OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.DELETE,
                ResType.TEMPLATE, item.getPackageName());
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * Returns the first of any rows matching the package name, or null when none match.
     */
    public SavedItem findSticker(String packageName) {
        List<SavedItem> savedItems = DbHelper.getInstance().getDaoSession().getStickerDao().queryBuilder().where(StickerDao.Properties.PackageName.eq(packageName)).list();
        if (savedItems != null && savedItems.size() > 0) {
            return savedItems.get(0);
        }
        return null;
    }

    /**
     * Same lookup as findSticker, applied to the filter table.
     */
    public Filter findFilter(String packageName) {
        List<Filter> savedItems = DbHelper.getInstance().getDaoSession().getFilterDao().queryBuilder().where(FilterDao.Properties.PackageName.eq(packageName)).list();
        if (savedItems != null && savedItems.size() > 0) {
            return savedItems.get(0);
        }
        return null;
    }

    /**
     * Same lookup as findSticker, applied to the template table.
     */
    public LocalResource findTemplate(String packageName) {
        List<LocalResource> savedItems = DbHelper.getInstance().getDaoSession().getTemplateDao().queryBuilder().where(TemplateDao.Properties.PackageName.eq(packageName)).list();
        if (savedItems != null && savedItems.size() > 0) {
            return savedItems.get(0);
        }
        return null;
    }

    /**
     * Rows whose resource is no longer valid are removed only from the returned list; they stay in
     * the database.
     */
    public List<SavedItem> listStickers() {
        List<SavedItem> items = DbHelper.getInstance().getDaoSession().getStickerDao().queryBuilder().orderAsc(StickerDao.Properties.Index).list();
        Iterator<SavedItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            SavedItem savedItem = iterator.next();
            PluginInfo resource = savedItem.getResource();
            // Iterator.remove is used so rows can be dropped while walking the query result.
            if (!resource.isValid()) {
                iterator.remove();
            }
        }
        return items;
    }

    /**
     * Same index-ordered, validity-filtered listing as listStickers, for filters.
     */
    public List<Filter> listFilters() {
        List<Filter> items = DbHelper.getInstance().getDaoSession().getFilterDao().queryBuilder().orderAsc(FilterDao.Properties.Index).list();
        Iterator<Filter> iterator = items.iterator();
        while (iterator.hasNext()) {
            Filter savedItem = iterator.next();
            PluginInfo resource = savedItem.getResource();
            if (!resource.isValid()) {
                iterator.remove();
            }
        }
        return items;
    }

    /**
     * Same index-ordered, validity-filtered listing as listStickers, for templates.
     */
    public List<LocalResource> listTemplates() {
        List<LocalResource> items = DbHelper.getInstance().getDaoSession().getTemplateDao().queryBuilder().orderAsc(TemplateDao.Properties.Index).list();
        Iterator<LocalResource> iterator = items.iterator();
        while (iterator.hasNext()) {
            LocalResource savedItem = iterator.next();
            PluginInfo resource = savedItem.getResource();
            if (!resource.isValid()) {
                iterator.remove();
            }
        }
        return items;
    }
}
