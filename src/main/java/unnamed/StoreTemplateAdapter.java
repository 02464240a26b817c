/*
 * Binds sticker, filter and template store items into one shared card layout. Each bind loads the
 * banner with Glide, sets the corner tag and title, and configures the download button from the
 * item. It also installs a banner click that logs an analytics event and opens the detail screen
 * for the item's type. The adapter's selected flag and pageName are read on every bind and passed
 * on to the download button and detail screens.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.activity.FilterInfoActivity;
import com.almevio.module.store.activity.StickerInfoActivity;
import com.almevio.module.store.activity.TemplateInfoActivity;
import com.almevio.module.store.bean.BaseBean;
import com.almevio.module.store.bean.FilterItemBean;
import com.almevio.module.store.bean.ItemBean;
import com.almevio.module.store.bean.StickerItemBean;
import com.almevio.module.store.bean.TemplateItemBean;
import com.almevio.module.store.view.StoreDownloadButton;
import com.bumptech.glide.Glide;

import java.util.List;

public class StoreTemplateAdapter extends BaseRecyclerAdapter<BaseBean> {
    /**
     * Passed to the download button for statistics and to detail screens, and sent as unknown in
     * the click event when empty or null.
     */
    private String pageName;
    /**
     * True gives download button style 1 and false gives style 3; the value is also forwarded to
     * detail screens.
     */
    private boolean selected;

    public StoreTemplateAdapter(Context context, List<BaseBean> items, String pageName) {
        super(context,items);
        this.pageName = pageName;
    }

    /**
     * The new value is read by later bindItem calls, and this method triggers no rebind itself.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, BaseBean bean) {
        ImageView bannerImg = (ImageView) holder.getView(R.id.banner);
        // The store's sticker and filter packs use the same card; only a template's picture is centred.
        final ItemBean item = (ItemBean) bean;
        if (item instanceof TemplateItemBean) {
            bannerImg.setScaleType(ImageView.ScaleType.CENTER);
        }
        ImageView tagImg = (ImageView) holder.getView(R.id.tag_img);
        TextView titleTV = (TextView) holder.getView(com.core.R.id.title);
        Glide.with(this.context).load(item.storeImageUrl).placeholder(R.drawable.icon_photo_default).centerCrop().into(bannerImg);
        // A cornerTag of "1" shows the hot badge and "2" shows the new badge. Any other value,
        // including null, hides the tag but keeps its space, because it uses INVISIBLE rather than
        // GONE.
        if (TextUtils.equals(item.cornerTag, "1")) {
            tagImg.setVisibility(View.VISIBLE);
            tagImg.setImageResource(R.drawable.img_shop_hot);
        } else if (TextUtils.equals(item.cornerTag, "2")) {
            tagImg.setVisibility(View.VISIBLE);
            tagImg.setImageResource(R.drawable.img_shop_new);
        } else {
            tagImg.setVisibility(View.INVISIBLE);
        }

        titleTV.setText(item.title);
        StoreDownloadButton downloadBtn = (StoreDownloadButton) holder.getView(R.id.download_btn);
        if (this.selected) {
            downloadBtn.setButtonStyle(1);
        } else {
            downloadBtn.setButtonStyle(3);
        }

        // Sticker or filter is chosen by class, and every other item is treated as a template.
        downloadBtn.bindResource(item instanceof StickerItemBean ? LocalResManager.ResType.STICKER
                        : item instanceof FilterItemBean ? LocalResManager.ResType.FILTER : LocalResManager.ResType.TEMPLATE,
                item.downloadUrl, item.packageName, item.pluginVersion);
        downloadBtn.setStaticsPageName(this.pageName);
        // Filters pass their square banner URL to paid mode, while other items reuse the store
        // image URL.
        downloadBtn.setPaidMode(item.needReward,
                item instanceof FilterItemBean ? ((FilterItemBean) item).squareBannerUrl : item.storeImageUrl);
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event carries the page name, or unknown when it is empty or null, plus
                // the item's package name.
                AnalyticsTracker.getTranslator("shop_res_c")
                        .param("eb_key1", TextUtils.isEmpty(StoreTemplateAdapter.this.pageName) ? "unknown" : StoreTemplateAdapter.this.pageName)
                        .param("eb_key2", item.packageName).send();
                if (item instanceof StickerItemBean) {
                    StickerInfoActivity.start(context, (StickerItemBean) item, selected, pageName);
                } else if (item instanceof FilterItemBean) {
                    FilterInfoActivity.startWithBean(context, (FilterItemBean) item, selected, pageName);
                } else {
                    // Any item that is neither a sticker nor a filter is cast to TemplateItemBean
                    // here.
                    TemplateInfoActivity.start(context, (TemplateItemBean) item, selected, pageName);
                }
            }
        });
    }

    @Override
    protected int getLayoutId(int i) {
        return R.layout.item_view_template;
    }
}
