/*
 * Shows the detail page for one sticker pack, built either from a remote StickerItemBean or from a
 * local resource package opened by path, filling a banner, a title, a four-column sticker grid and
 * a popup pager with the same sticker list. Tapping a grid cell opens the popup pager at the same
 * index, so both adapters must be built from one list in one order. EventBus events set the shared
 * packageMatched flag. That flag, together with the visible flag from onStart/onStop, decides
 * whether shouldIntercept and exitPage show a rewarded ad before applying the sticker or leaving
 * the page.
 */
package com.almevio.module.store.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.gallery.view.SquareImageView;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.bean.StickerItemBean;
import com.almevio.module.store.view.BannerImageView;
import com.almevio.module.store.view.ClipViewPager;
import com.almevio.module.store.view.StoreDownloadButton;
import com.app.OneApplication;
import com.bumptech.glide.Glide;
import com.selnorex.utils.DisplayUtils;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdManager;
import unnamed.AnalyticsTracker;
import unnamed.AsyncBitmapLoader;
import unnamed.BaseRecyclerAdapter;
import unnamed.FontHelper;
import unnamed.LocalResEntry;
import unnamed.PackageInstalledEvent;
import unnamed.ResourceBackedItem;
import unnamed.Translations;
import unnamed.AdCloseHandler;
import unnamed.ViewHolder;

public class StickerInfoActivity extends OneStoreResDetailActivity implements StoreDownloadButton.ApplyInterceptor {

    private String categoryName;
    /**
     * Horizontal pager inside popupContainer that previews stickers at a larger size, opened at a
     * given index from either grid adapter.
     */
    private ClipViewPager popupPager;
    private View popupContainer;
    private StoreDownloadButton downloadButton;

    /**
     * Set when the page is opened through start; when it is non-null it takes precedence over
     * resourceItem for the package name and for every view in initViews.
     */
    private StickerItemBean stickerBean;
    /**
     * Set only when a non-empty plugin path was passed; cleared in onDestroy, after which both
     * plugin adapters stop loading bitmaps and leave their cells as they are.
     */
    private ResourceBackedItem resourceItem;

    private String packageName;
    private boolean enterFromHome;

    private ImageView backButton;
    private ImageView manageButton;

    /**
     * Becomes true once a PackageInstalledEvent names this page's package; it is never reset, so
     * the ad paths stay enabled for the rest of the page's life.
     */
    private boolean packageMatched;
    /**
     * True between onStart and onStop, so shouldIntercept never shows an ad while the page is not
     * on screen.
     */
    private boolean visible;
    /**
     * Time in milliseconds of the last ad shown by shouldIntercept; it starts at 0, so the first
     * check always passes the 5000 ms gap.
     */
    private long lastRewardTime;
    /**
     * Set whenever an ad is shown from either path, so exitPage shows at most one ad before
     * finishing.
     */
    private boolean rewardRequested;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here whenever the inherited skipped flag is set; every other lifecycle and event
        // method checks the same flag.
        if (skipped) {
            return;
        }
        enterFromHome = getIntent().getBooleanExtra("intent_key_enter_from_home", false);
        stickerBean = (StickerItemBean) getIntent().getSerializableExtra("INTENT_KEY_BEAN");
        String resPath = getIntent().getStringExtra("INTENT_KEY_ZIPPLUGINCONTEXT_PATH");
        categoryName = getIntent().getStringExtra("INTENT_KEY_CATEGORY_NAME");
        // An empty or null path leaves resourceItem null, so the page then depends on the bean
        // alone.
        resourceItem = TextUtils.isEmpty(resPath) ? null : new ResourceBackedItem(resPath);
        if (stickerBean == null && resourceItem == null) {
            finish();
            return;
        }
        // An invalid plugin closes the page even if a bean was also supplied.
        if (resourceItem != null && !resourceItem.isValid()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sticker_detail);
        initViews();
        // Registered only after the views exist, because the event handlers read fields that
        // onCreate has just set.
        EventBus.getDefault().register(this);
        // With a bean the bean's package wins; otherwise the plugin's own package name is used,
        // and the check above guarantees one of the two is present.
        packageName = stickerBean == null ? resourceItem.getPackageName() : stickerBean.packageName;
        AnalyticsTracker.getTranslator("shop_detail_show_s")
                .put("eb_key1", TextUtils.isEmpty(categoryName) ? "unknown" : categoryName)
                .put("eb_key2", packageName).send();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (skipped) {
            return;
        }
        // Balances the register call in onCreate so the bus drops its reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
        resourceItem = null;
    }

    /**
     * Closes the page whenever a LocalResEntry is posted, unless it was opened from home.
     */
    @Subscribe
    public void onEvent(LocalResEntry entry) {
        if (skipped) {
            return;
        }
        if (enterFromHome) {
            return;
        }
        finish();
    }

    @Subscribe
    public void onEvent(final PackageInstalledEvent event) {
        if (skipped) return;
        // The name is compared only when it is non-empty, so an event with no name never matches.
        if (event != null && !TextUtils.isEmpty(event.getPackageName())
                && event.getPackageName().equals(packageName)) {
            packageMatched = true;
        }
    }

    /**
     * Consulted by the download button before it applies the sticker. When the package matched,
     * the page is visible, more than 5000 ms have passed since the last ad and ad 1090 is ready,
     * it shows that ad, and its close callback calls performApply on the button. It returns true
     * only in that case and false otherwise, for example 3000 ms after the previous ad.
     */
    @Override
    public boolean shouldIntercept() {
        if (packageMatched && visible && System.currentTimeMillis() - lastRewardTime > 5000L) {
            boolean showAd = AdManager.getInstance().isReady(1090, this);
            if (showAd) {
                lastRewardTime = System.currentTimeMillis();
            }
            if (showAd) {
                rewardRequested = true;
                AdManager.getInstance().showAd(1090, new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                    @Override
                    public void onClosed() {
                        if (downloadButton != null) {
                            downloadButton.performApply();
                        }
                    }
                }, 1090));
                return true;
            }
        }
        return false;
    }

    public void exitPage() {
        // Finishes at once when the package never matched or an ad was already shown. Otherwise it
        // shows ad 1090 once and finishes when that ad closes, or finishes directly if the ad is
        // not ready.
        if (!packageMatched || rewardRequested) {
            finish();
        } else {
            boolean showAd = AdManager.getInstance().isReady(1090, this);
            if (showAd) {
                rewardRequested = true;
                AdManager.getInstance().showAd(1090, new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                    @Override
                    public void onClosed() {
                        finish();
                    }
                }, 1090));
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (skipped) {
            return;
        }
        visible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (skipped) {
            return;
        }
        visible = false;
    }

    @Override
    public void onBackPressed() {
        if (skipped) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = findViewById(R.id.back_img);
        manageButton = findViewById(R.id.local_img);
        backButton.setImageResource(R.drawable.ico_back_white);
        manageButton.setImageResource(R.drawable.icon_manage_white);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerBean == null) {
                    finish();
                }
                Translations.getTranslator("shop_manage_c").put("eb_key1", "sticker_detail").send();
                ResLocalManageActivity.start(StickerInfoActivity.this, LocalResManager.ResType.STICKER, getEnterFromHome(StickerInfoActivity.this));
            }
        });
        manageButton.setVisibility(View.GONE);
        BannerImageView bannerView = findViewById(R.id.banner);
        TextView titleView = findViewById(R.id.sticker_title);
        RecyclerView recyclerView = findViewById(R.id.sticker_recycler_view);
        // The decoration and the layout manager both use 4 columns; GridSpacingDecoration's
        // offsets only add up correctly if these two counts stay equal.
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, DisplayUtils.dpToPx(this, 35)));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        popupContainer = findViewById(R.id.popup_container);
        popupPager = findViewById(R.id.popup_view_pager);
        popupPager.setPageMargin(DisplayUtils.dpToPx(this, 28));
        FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams) popupPager.getLayoutParams();
        // Side margins centre a 158 dp page. For example, a 1080 px screen at density 3 gives
        // (1080 − 474) / 2 = 303 px on each side.
        pagerParams.leftMargin = (DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(OneApplication.getAppContext(), 158f)) / 2;
        pagerParams.rightMargin = pagerParams.leftMargin;
        popupPager.setLayoutParams(pagerParams);
        popupPager.setPageTransformer(false, new ScaleInTransformer(0.72f));
        downloadButton = findViewById(R.id.download_btn);
        downloadButton.setApplyMode(1, this);
        downloadButton.setStaticsPageName(categoryName);
        // Touches anywhere in the popup background are forwarded to the pager, so a swipe outside
        // the narrow centred page still turns it.
        popupContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("GH", "Viewpage handle the outside view touch");
                return popupPager.dispatchTouchEvent(event);
            }
        });
        ImageView popupCloseButton = findViewById(R.id.popup_close);
        popupCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupContainer.setVisibility(View.INVISIBLE);
            }
        });
        if (stickerBean != null) {
            // Only the first preview image is shown, so previewUrlList must be non-empty, just as
            // getPreviewResIds must be in the plugin branch.
            Glide.with(this).load(stickerBean.previewUrlList.get(0)).into(bannerView);
            titleView.setText(stickerBean.title);
            recyclerView.setAdapter(new RemoteStickerAdapter(this, stickerBean.stickerUrlList));
            popupPager.setAdapter(new RemotePagerAdapter(stickerBean.stickerUrlList));
            downloadButton.bindResource(LocalResManager.ResType.STICKER, stickerBean.downloadUrl, stickerBean.packageName, stickerBean.pluginVersion);
            downloadButton.setPaidMode(stickerBean.needReward, stickerBean.storeImageUrl);
        } else {
            bannerView.setImageDrawable(resourceItem.getResources().getDrawable(resourceItem.getPreviewResIds().get(0)));
            titleView.setText(resourceItem.getLabel());
            recyclerView.setAdapter(new PluginStickerAdapter(this, resourceItem.getStickerResIds()));
            popupPager.setAdapter(new PluginPagerAdapter(resourceItem.getStickerResIds()));
            downloadButton.bindBean(LocalResManager.ResType.STICKER, resourceItem);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the event is sent once each scroll
                // settles rather than once per scroll frame.
                if (newState != 0) {
                    return;
                }
                Translations.getTranslator("detail_stickers_slide_o").send();
            }
        });
        FontHelper.applyFont(titleView);
    }

    /**
     * Opens the page for a remote sticker pack; the bean must be Serializable, because it is
     * carried as an Intent extra.
     */
    public static void start(Context context, StickerItemBean bean, boolean enterFromHome, String categoryName) {
        Intent intent = new Intent(context, StickerInfoActivity.class);
        intent.putExtra("INTENT_KEY_BEAN", bean);
        intent.putExtra("intent_key_enter_from_home", enterFromHome);
        intent.putExtra("INTENT_KEY_CATEGORY_NAME", categoryName);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a local plugin package; no category is passed, so the analytics event
     * records the category as "unknown".
     */
    public static void startFromPlugin(Context context, String path, boolean enterFromHome) {
        Intent intent = new Intent(context, StickerInfoActivity.class);
        intent.putExtra("INTENT_KEY_ZIPPLUGINCONTEXT_PATH", path);
        intent.putExtra("intent_key_enter_from_home", enterFromHome);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Static accessors that let code outside the instance read these two fields of an activity.
     */
    static boolean getEnterFromHome(StickerInfoActivity activity) {
        return activity.enterFromHome;
    }

    static ResourceBackedItem getResourceItem(StickerInfoActivity activity) {
        return activity.resourceItem;
    }

    /**
     * Pager pages for plugin stickers; each page is an ImageView 110 dp square that shows a
     * placeholder until the bitmap is loaded asynchronously from the plugin's resources.
     */
    class PluginPagerAdapter extends PagerAdapter {

        private int itemSize = DisplayUtils.dpToPx(OneApplication.getAppContext(), 110f);
        private List<Integer> images;

        /**
         * Copies the list so later changes by the caller do not affect getCount; a null list gives
         * a count of 0.
         */
        PluginPagerAdapter(List<Integer> images) {
            if (images != null) {
                this.images = new ArrayList<>();
                this.images.addAll(images);
            }
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(R.drawable.icon_photo_default);
            container.addView(imageView, itemSize, itemSize);
            if (resourceItem != null && resourceItem.isValid()) {
                AsyncBitmapLoader.loadImage(imageView, resourceItem.getResources(), images.get(position), itemSize, itemSize);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough here.
            return view == object;
        }
    }

    /**
     * Same layout and size as PluginPagerAdapter, but each page is loaded by Glide from a URL with
     * the default icon as its placeholder.
     */
    class RemotePagerAdapter extends PagerAdapter {

        private int itemSize = DisplayUtils.dpToPx(OneApplication.getAppContext(), 110f);
        private List<String> images;

        RemotePagerAdapter(List<String> images) {
            if (images != null) {
                this.images = new ArrayList<>();
                this.images.addAll(images);
            }
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            container.addView(imageView, itemSize, itemSize);
            Glide.with(container.getContext()).load(images.get(position)).placeholder(R.drawable.icon_photo_default).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Grid cells for plugin stickers, decoded at 90 dp. A tap opens the popup pager at the same
     * position, which relies on the pager holding the same resource list.
     */
    class PluginStickerAdapter extends BaseRecyclerAdapter<Integer> {

        private int imageSize = DisplayUtils.dpToPx(context, 90f);

        public PluginStickerAdapter(Context context, List<Integer> list) {
            super(context, list);
        }

        @Override
        protected View onCreateItemView(int viewType) {
            SquareImageView imageView = new SquareImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        @Override
        public void bindItem(ViewHolder holder, final int position, Integer itemRes) {
            final ImageView imageView = (ImageView) holder.getItemView();

            // Skipped once onDestroy has cleared resourceItem or the plugin has become invalid;
            // because no placeholder is set here, a recycled cell can keep its previous image.
            if (resourceItem != null && resourceItem.isValid()) {
                AsyncBitmapLoader.loadImage(imageView, resourceItem.getResources(), itemRes, imageSize, imageSize);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupContainer.setVisibility(View.VISIBLE);
                    popupPager.setCurrentItem(position, true);
                    //点击贴纸
                    Translations.getTranslator("detail_stickers_picture_c").send();
                }
            });
        }
    }

    /**
     * Grid cells for remote sticker URLs; a tap opens the popup pager at the same index as in the
     * RemotePagerAdapter.
     */
    class RemoteStickerAdapter extends BaseRecyclerAdapter<String> {

        public RemoteStickerAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        protected View onCreateItemView(int viewType) {
            SquareImageView imageView = new SquareImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        @Override
        public void bindItem(ViewHolder holder, final int position, String itemUrl) {
            final ImageView imageView = (ImageView) holder.getItemView();
            // The placeholder is set before the Glide request, so a recycled cell never briefly
            // shows the previous sticker.
            imageView.setImageResource(R.drawable.icon_photo_default);
            Glide.with(context).load(itemUrl).placeholder(R.drawable.icon_photo_default).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupContainer.setVisibility(View.VISIBLE);
                    popupPager.setCurrentItem(position, true);
                    //点击贴纸
                    Translations.getTranslator("detail_stickers_picture_c").send();
                }
            });
        }
    }


    /**
     * Spreads a fixed gap between columns so that each cell loses the same total width. With
     * spacing 100 and 4 columns, the left/right offsets are 0/75, 25/50, 50/25 and 75/0, so every
     * cell gives up 75 and each gap between neighbours is 100.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The column is derived from the adapter position, which assumes every item spans
            // exactly one column.
            int column = position % spanCount;
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Items in the first row get a fixed 28 dp top offset; every later row is separated by
            // the spacing value.
            if (position >= spanCount) {
                outRect.top = spacing;
            } else {
                outRect.top = DisplayUtils.dpToPx(OneApplication.getAppContext(), 28f);
            }
        }
    }
}
