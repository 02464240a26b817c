package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.activity.FilterInfoActivity;
import com.almevio.module.store.activity.StickerInfoActivity;
import com.almevio.module.store.bean.BaseBean;
import com.almevio.module.store.bean.CategoryBean;
import com.almevio.module.store.bean.FilterItemBean;
import com.almevio.module.store.bean.ItemBean;
import com.almevio.module.store.bean.StickerItemBean;
import com.almevio.module.store.view.StoreDownloadButton;
import com.bumptech.glide.Glide;
import com.selnorex.utils.DisplayUtils;

import java.util.List;

/**
 * The categories of one store page (store tabs and the home screen's store row), one row each:
 * a banner pager (BannerPagerAdapter), a titled two-column grid of sticker, filter or template
 * packs (templates through StoreTemplateAdapter; all cards use item_view_template), or an ad
 * (slot 1002, the home list banner). Edit mode is the home screen's: the packs' detail pages are
 * opened as entered from home and the buttons take the light style.
 */
public class StoreCategoryAdapter extends BaseRecyclerAdapter<CategoryBean> {
    private static final int TYPE_AD = -1;

    private final String title;
    private boolean editMode;

    public StoreCategoryAdapter(Context context, List<CategoryBean> categories, String title) {
        super(context, categories);
        this.title = title;
    }

    public void enableEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    /**
     * Binds the ad rows again, so each asks for a fresh ad.
     */
    public void refreshAdItems() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == TYPE_AD) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        CategoryBean category = getItem(position);
        if (category.type == null || category.type == CategoryBean.CategoryType.AD) {
            return TYPE_AD;
        }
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
        int padding = DisplayUtils.dpToPx(context, 12f);
        titleView.setPadding(padding, padding, padding, 0);
        row.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View content;
        if (viewType == TYPE_AD) {
            titleView.setVisibility(View.GONE);
            content = new FrameLayout(context);
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == CategoryBean.CategoryType.BANNER.ordinal()) {
            titleView.setVisibility(View.GONE);
            content = new ViewPager(context);
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenWidth(context) / 2));
        } else {
            RecyclerView grid = new RecyclerView(context);
            grid.setLayoutManager(new GridLayoutManager(context, 2));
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
        LinearLayout row = (LinearLayout) holder.getItemView();
        TextView titleView = (TextView) row.getChildAt(0);
        View content = row.getChildAt(1);
        int viewType = getItemViewType(position);

        if (viewType == TYPE_AD) {
            AdManager.getInstance().showAd(1002, (ViewGroup) content, R.anim.ad_translate);
        } else if (viewType == CategoryBean.CategoryType.BANNER.ordinal()) {
            BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(category.items);
            bannerAdapter.setOfflineMode(editMode);
            bannerAdapter.setSource(title);
            ((ViewPager) content).setAdapter(bannerAdapter);
        } else {
            titleView.setText(category.title);
            RecyclerView grid = (RecyclerView) content;
            if (category.type == CategoryBean.CategoryType.TEMPLATE) {
                StoreTemplateAdapter templateAdapter = new StoreTemplateAdapter(context, category.items, title);
                templateAdapter.setSelected(editMode);
                grid.setAdapter(templateAdapter);
            } else {
                grid.setAdapter(new StoreItemAdapter(context, category.items, title, editMode));
            }
        }
    }

    /**
     * Sticker and filter packs, in the template card; the picture opens the detail page.
     */
    private static class StoreItemAdapter extends BaseRecyclerAdapter<BaseBean> {
        private final String pageName;
        private final boolean editMode;

        StoreItemAdapter(Context context, List<BaseBean> items, String pageName, boolean editMode) {
            super(context, items);
            this.pageName = pageName;
            this.editMode = editMode;
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_view_template;
        }

        @Override
        public void bindItem(ViewHolder holder, int position, BaseBean bean) {
            final ItemBean item = (ItemBean) bean;
            final boolean sticker = item instanceof StickerItemBean;

            ImageView bannerImg = holder.getImageView(R.id.banner);
            Glide.with(context).load(item.storeImageUrl).placeholder(R.drawable.icon_photo_default).centerCrop().into(bannerImg);

            ImageView tagImg = holder.getImageView(R.id.tag_img);
            if (TextUtils.equals(item.cornerTag, ItemBean.CORNER_TAG_HOT)) {
                tagImg.setVisibility(View.VISIBLE);
                tagImg.setImageResource(R.drawable.img_shop_hot);
            } else if (TextUtils.equals(item.cornerTag, ItemBean.CORNER_TAG_NEW)) {
                tagImg.setVisibility(View.VISIBLE);
                tagImg.setImageResource(R.drawable.img_shop_new);
            } else {
                tagImg.setVisibility(View.INVISIBLE);
            }
            holder.getTextView(R.id.title).setText(item.title);

            StoreDownloadButton downloadBtn = holder.getView(R.id.download_btn);
            downloadBtn.setButtonStyle(editMode ? 1 : 3);
            downloadBtn.bindResource(sticker ? LocalResManager.ResType.STICKER : LocalResManager.ResType.FILTER,
                    item.downloadUrl, item.packageName, item.pluginVersion);
            downloadBtn.setStaticsPageName(pageName);
            downloadBtn.setPaidMode(item.needReward,
                    sticker ? item.storeImageUrl : ((FilterItemBean) item).squareBannerUrl);

            bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getTranslator("shop_res_c")
                            .param("eb_key1", TextUtils.isEmpty(pageName) ? "unknown" : pageName)
                            .param("eb_key2", item.packageName).send();
                    if (sticker) {
                        StickerInfoActivity.start(context, (StickerItemBean) item, editMode, pageName);
                    } else {
                        FilterInfoActivity.startWithBean(context, (FilterItemBean) item, editMode, pageName);
                    }
                }
            });
        }
    }
}
