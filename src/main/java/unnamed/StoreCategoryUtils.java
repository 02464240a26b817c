/*
 * Static helpers for store pages: one hands pages and ad data to StorePageParser.parseTabs, and
 * the other removes and returns the first BANNER category of a valid page.
 */
package unnamed;

import com.almevio.module.store.activity.StorePageParser;
import com.almevio.module.store.bean.CategoryBean;
import com.almevio.module.store.bean.StorePageBean;

import java.util.Iterator;
import java.util.List;

public class StoreCategoryUtils {
    public static void showCategories(List<StorePageBean> storePageBeans, AdData adData) {
        StorePageParser.parseTabs(storePageBeans, adData);
    }

    public static CategoryBean extractBannerCategory(StorePageBean mStorePageBean) {
        // Null or invalid pages return null and leave categories untouched.
        if (null == mStorePageBean || !mStorePageBean.isValid()) {
            return null;
        }
        // The iterator's remove changes the list in place while looping; later banners stay, and a
        // page with no banner returns null.
        Iterator<CategoryBean> iterable = mStorePageBean.categories.iterator();
        //移除并返回第一个BANNER分类
        while (iterable.hasNext()) {
            CategoryBean next = iterable.next();
            if (next.type == CategoryBean.CategoryType.BANNER) {
                iterable.remove();
                return next;
            }
        }
        return null;
    }
}
