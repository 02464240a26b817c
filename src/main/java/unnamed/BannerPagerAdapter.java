/*
 * Supplies one full-width image page per store item to a ViewPager, choosing the image URL by the
 * item's bean type and loading it with Glide over a default placeholder. Sticker, filter and
 * template pages open their info screen on tap and record a banner-click event carrying the source
 * and package name, while plain URL pages get no click handler. offlineMode and source are read
 * when a page is tapped, so setting them after pages exist still affects later clicks.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almevio.camera.R;
import com.almevio.module.store.activity.FilterInfoActivity;
import com.almevio.module.store.activity.StickerInfoActivity;
import com.almevio.module.store.activity.TemplateInfoActivity;
import com.almevio.module.store.bean.BaseBean;
import com.almevio.module.store.bean.FilterItemBean;
import com.almevio.module.store.bean.ItemBean;
import com.almevio.module.store.bean.StickerItemBean;
import com.almevio.module.store.bean.TemplateItemBean;
import com.almevio.module.store.bean.UrlBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<BaseBean> items;
    private boolean offlineMode;
    private String source;

    public BannerPagerAdapter(List<BaseBean> items) {
        this.items = items;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no pages are built.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        final BaseBean item = items.get(position);

        String url = null;
        if (item instanceof StickerItemBean) {
            try {
                // A sticker banner shows its first preview URL; a null or empty preview list is
                // swallowed and leaves url null, so only the placeholder remains.
                url = ((StickerItemBean) item).previewUrlList.get(0);
            } catch (Exception ignore) {
            }
        } else if (item instanceof FilterItemBean) {
            url = ((FilterItemBean) item).storeImageUrl;
        } else if (item instanceof UrlBean) {
            url = ((UrlBean) item).url;
        } else if (item instanceof TemplateItemBean) {
            url = ((TemplateItemBean) item).storeBannerUrl;
        }

        final boolean isSticker = item instanceof StickerItemBean;
        final ImageView imageView = new ImageView(container.getContext());
        // CENTER keeps the placeholder icon at its natural size until the bitmap arrives, when
        // onResourceReady switches to CENTER_CROP to fill the page.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.icon_photo_default);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        Glide.with(container.getContext())
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.icon_photo_default)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(resource);
                    }
                });

        if (isSticker || item instanceof FilterItemBean || item instanceof TemplateItemBean) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof StickerItemBean) {
                        StickerInfoActivity.start(container.getContext(), (StickerItemBean) item, offlineMode, source);
                    } else if (item instanceof FilterItemBean) {
                        FilterInfoActivity.startWithBean(container.getContext(), (FilterItemBean) item, offlineMode, source);
                    } else {
                        TemplateInfoActivity.start(container.getContext(), (TemplateItemBean) item, offlineMode, source);
                    }
                    // Each of the three clickable bean types must be an ItemBean here, or this
                    // cast throws.
                    AnalyticsTracker.getTranslator("shop_banner_c")
                            .param("eb_key1", source)
                            .param("eb_key2", ((ItemBean) item).packageName)
                            .send();
                }
            });
        }
        // The view is both added to the container and returned as the page key, which is why
        // isViewFromObject compares them by identity and destroyItem can cast the key back to a
        // View.
        container.addView(imageView, lp);

        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
