/*
 * Feeds a ViewPager one page per StorePageBean. instantiateItem builds a new content view on each
 * call and adds it to the container, destroyItem removes it, and the view itself serves as the
 * page's key object.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.almevio.module.store.bean.StorePageBean;
import com.almevio.module.store.view.StorePageContentView;

import java.util.List;

/**
 * The store's tabs: one StorePageContentView per StorePageBean, titled with the page title.
 */
public class StorePagerAdapter extends PagerAdapter {

    /**
     * Null until setPages, which getCount reports as zero pages.
     */
    private List<StorePageBean> pages;

    public void setPages(List<StorePageBean> pages) {
        this.pages = pages;
        // Notifies the pager so it reads the new count and rebuilds its pages.
        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        StorePageContentView v = new StorePageContentView(container.getContext(), pages.get(position));
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no pages or a position past the end, the title is empty instead of an exception.
        if (pages != null && position < pages.size()) {
            return pages.get(position).title;
        }
        return "";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the page view itself.
        return view == object;
    }
}
