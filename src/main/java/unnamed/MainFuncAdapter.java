/*
 * List adapter for MainItem rows, where each row's type picks the inflated layout and how its
 * views are filled. The rows cover a feature grid, title banners, plain titles, an ad slot and a
 * store strip. The adapter keeps one MainFuncCallback and hands it to the feature layout at bind
 * time. Items come from MainItem's factories, which set only the type and, for store rows, the
 * store page.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.main.view.MainFuncLayout;
import com.almevio.module.main.view.MainStoreLayout;
import com.almevio.module.main.view.RoundRectGradientView;
import com.almevio.module.store.bean.StorePageBean;

import java.util.List;

/**
 * List adapter where each MainItem's type picks both the layout (getLayoutId) and the binder
 * (bindItem); the two switches must stay in step.
 */
public class MainFuncAdapter extends BaseRecyclerAdapter<MainFuncAdapter.MainItem> {

    /**
     * Passed to each MainFuncLayout when a TYPE_FUNC row binds; it stays null until setCallback
     * runs.
     */
    private MainFuncLayout.MainFuncCallback callback;

    public MainFuncAdapter(Context context, List<MainItem> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so getLayoutId receives it unchanged.
        return items.get(position).type;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, MainItem data) {
        // Types with no case here bind nothing, although getLayoutId still inflates the banner
        // layout for them.
        switch (getItemViewType(position)) {
            case MainItem.TYPE_FUNC:
                bindFuncLayout(holder, position, data);
                break;
            // Both banner layouts must contain item_main_title and item_main_banner, since all
            // three types share this binder.
            case MainItem.TYPE_BIG_BANNER:
            case MainItem.TYPE_BANNER:
            case MainItem.TYPE_BANNER_GRAY:
                bindTitleBanner(holder, position, data);
                break;
            case MainItem.TYPE_TITLE:
                bindTitle(holder, position, data);
                break;
            case MainItem.TYPE_AD:
                bindAd(holder, position, data);
                break;
            case MainItem.TYPE_STORE:
                bindStore(holder, position, data);
                break;
        }
    }

    private void bindTitleBanner(ViewHolder holder, int position, MainItem data) {
        TextView title = holder.getTextView(R.id.item_main_title);
        RoundRectGradientView banner = (RoundRectGradientView) holder.findViewById(R.id.item_main_banner);

        title.setText(data.titleRes);
        banner.setImageResource(data.bannerRes);
    }


    private void bindTitle(ViewHolder holder, int position, MainItem data) {
        // For TYPE_TITLE the whole row view is cast to TextView, so item_rv_main_title must have a
        // TextView as its root.
        TextView title = (TextView) holder.getItemView();
        title.setText(data.titleRes);
    }

    private void bindFuncLayout(ViewHolder holder, int position, MainItem data) {
        // Likewise, the root of view_main_func must be a MainFuncLayout.
        MainFuncLayout funcLayout = (MainFuncLayout) holder.getItemView();
        funcLayout.setCallback(callback);
    }

    private void bindAd(ViewHolder holder, int position, MainItem data) {
        ViewGroup adContainer = (ViewGroup) holder.findViewById(R.id.ad_container);
        // Runs on every bind of this row, so the show request repeats each time the row is
        // rebound.
        AdManager.getInstance().showAd(1002, adContainer, R.anim.ad_translate);
    }

    private void bindStore(ViewHolder holder, int position, MainItem data) {
        MainStoreLayout storeLayout = (MainStoreLayout) holder.findViewById(R.id.main_store_list_layout);
        // Only createStore sets data.store; a store row built any other way passes null here.
        storeLayout.setStoreData(data.store);
    }


    /**
     * Only rows bound afterwards get the new callback; rows already bound keep the old one until
     * they are rebound.
     */
    public void setCallback(MainFuncLayout.MainFuncCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case MainItem.TYPE_FUNC:
                return R.layout.view_main_func;
            case MainItem.TYPE_BIG_BANNER:
                return R.layout.item_rv_main_big_banner;
            case MainItem.TYPE_BANNER:
            case MainItem.TYPE_BANNER_GRAY:
                return R.layout.item_rv_main_banner;
            case MainItem.TYPE_TITLE:
                return R.layout.item_rv_main_title;
            case MainItem.TYPE_AD:
                return R.layout.view_ad_main;
            case MainItem.TYPE_STORE:
                return R.layout.view_main_store_list;
            default:
                // Unknown types fall back to the banner layout.
                return R.layout.item_rv_main_banner;
        }
    }

    public static class MainItem {
        public static final int TYPE_FUNC = 0;
        /**
         * Values are not in declaration order: BIG_BANNER is 1 and BANNER_GRAY is 2.
         */
        public static final int TYPE_BANNER_GRAY = 2;
        public static final int TYPE_BIG_BANNER = 1;
        public static final int TYPE_BANNER = 3;
        public static final int TYPE_TITLE = 4;
        public static final int TYPE_AD = 5;
        public static final int TYPE_STORE = 6;

        public int type;

        // title
        @StringRes
        public int titleRes;
        // 图
        @DrawableRes
        public int bannerRes;
        // store
        public StorePageBean store;

        /**
         * The constructor is private, so instances come only from the factories; neither factory
         * sets titleRes or bannerRes, which stay 0 unless the public fields are assigned.
         */
        private MainItem() {
        }

        public static MainItem createFunc() {
            MainItem item = new MainItem();
            item.type = TYPE_FUNC;
            return item;
        }

        public static MainItem createStore(StorePageBean store) {
            MainItem item = new MainItem();
            item.type = TYPE_STORE;
            item.store = store;
            return item;
        }
    }
}
