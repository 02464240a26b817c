/*
 * Pages a ViewPager over a list of PageBean entries, building one LocalPageContentView per page
 * and passing on the local flag. The list is kept as given, and setItems tells the pager to
 * rebuild. The count is zero and titles are empty until a list is set.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.almevio.module.store.bean.PageBean;
import com.almevio.module.store.view.LocalPageContentView;

import java.util.List;

public class LocalPagerAdapter extends PagerAdapter {

    private List<PageBean> items;
    private boolean local;

    public LocalPagerAdapter(boolean local) {
        this.local = local;
    }

    public void setItems(List<PageBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each call builds a new view and adds it to the container. The view itself is returned as
        // the page key, which is why isViewFromObject compares by identity and destroyItem removes
        // the key as a View.
        LocalPageContentView v = new LocalPageContentView(container.getContext(), items.get(position), local);
        v.setFocusableInTouchMode(true);
        v.setFocusable(true);
        // An opaque light gray page background.
        v.setBackgroundColor(0xFFF6F6F6);
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Guards against positions past the end. With three items, position 3 fails 3 >= 4 and
        // gets an empty title.
        if (items != null && items.size() >= (position + 1)) {
            return items.get(position).name;
        }
        return "";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
