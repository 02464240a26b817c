/*
 * Each CategoryBean gets a view type from its enum ordinal, with ad rows -1. onCreateItemView
 * builds a vertical row with a title TextView as child 0 and a content view as child 1, and
 * bindItem fills that content. bindItem depends on that child order and on the content class
 * created for the same view type. Once enableEditMode is called, edit mode stays on for every
 * later bind.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.store.bean.CategoryBean;
import com.selnorex.utils.DisplayUtils;

import java.util.List;

/**
 * The categories of one store page (store tabs and the home screen's store row), one row each:
 * a banner pager (BannerPagerAdapter), a titled two-column grid of sticker, filter or template
 * packs (all through StoreTemplateAdapter's card, item_view_template), or an ad
 * (slot 1002, the home list banner). Edit mode is the home screen's: the packs' detail pages are
 * opened as entered from home and the buttons take the light style.
 */
public class StoreCategoryAdapter extends BaseRecyclerAdapter<CategoryBean> {
    /**
     * Enum ordinals start at 0, so -1 cannot collide with a category type.
     */
    private static final int TYPE_AD = -1;

    private final String title;
    /**
     * False until enableEditMode; nothing sets it back.
     */
    private boolean editMode;

    public StoreCategoryAdapter(Context context, List<CategoryBean> categories, String title) {
        super(context, categories);
        this.title = title;
    }

    public void enableEditMode() {
        editMode = true;
        // Rebinds rows already on screen so their child adapters pick up the flag.
        notifyDataSetChanged();
    }

    /**
     * Binds the ad rows again, so each asks for a fresh ad.
     */
    public void refreshAdItems() {
        // Only ad rows are notified, so bindItem runs showAd again for each of them and leaves the
        // banners and grids as they are.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == TYPE_AD) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        CategoryBean category = getItem(position);
        // A missing type is treated as an ad, so ordinal() is never called on null.
        if (category.type == null || category.type == CategoryBean.CategoryType.AD) {
            return TYPE_AD;
        }
        // BANNER's ordinal selects the pager branch, and every other non-ad type gets the grid.
        return category.type.ordinal();
    }

    @Override
    protected View onCreateItemView(int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(16f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // 12 dp is used for the title's padding, and half of it (6 dp) for each side of the grid.
        int padding = DisplayUtils.dpToPx(context, 12f);
        titleView.setPadding(padding, padding, padding, 0);
        row.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View content;
        if (viewType == TYPE_AD) {
            // Ad and banner rows hide the title, and bindItem never sets their text.
            titleView.setVisibility(View.GONE);
            content = new FrameLayout(context);
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == CategoryBean.CategoryType.BANNER.ordinal()) {
            titleView.setVisibility(View.GONE);
            content = new ViewPager(context);
            // The banner height is half the screen width, so a 1080 px wide screen gives a 540 px
            // pager.
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenWidth(context) / 2));
        } else {
            RecyclerView grid = new RecyclerView(context);
            grid.setLayoutManager(new GridLayoutManager(context, 2));
            // With nested scrolling off, the grid does not scroll on its own inside the outer
            // list.
            grid.setNestedScrollingEnabled(false);
            grid.setPadding(padding / 2, 0, padding / 2, 0);
            content = grid;
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, CategoryBean category) {
        // These casts rely on the layout built in onCreateItemView for the same view type.
        LinearLayout row = (LinearLayout) holder.getItemView();
        TextView titleView = (TextView) row.getChildAt(0);
        View content = row.getChildAt(1);
        int viewType = getItemViewType(position);

        if (viewType == TYPE_AD) {
            AdManager.getInstance().showAd(1002, (ViewGroup) content, R.anim.ad_translate);
        } else if (viewType == CategoryBean.CategoryType.BANNER.ordinal()) {
            // A new adapter on every bind, so recycled pagers show this category's items and the
            // current edit mode.
            BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(category.items);
            bannerAdapter.setOfflineMode(editMode);
            bannerAdapter.setSource(title);
            ((ViewPager) content).setAdapter(bannerAdapter);
        } else {
            titleView.setText(category.title);
            RecyclerView grid = (RecyclerView) content;
            // The page title is passed along as the packs' source.
            StoreTemplateAdapter packAdapter = new StoreTemplateAdapter(context, category.items, title);
            packAdapter.setSelected(editMode);
            grid.setAdapter(packAdapter);
        }
    }
}
