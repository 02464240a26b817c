/*
 * Shows the detail page for one template and sizes its preview to fit the screen. The template
 * comes either from a serialized TemplateItemBean passed by start or from a plugin package path
 * passed by startWithPluginPath. The activity acts as its own ApplyInterceptor for the download
 * button. Once an EventBus PackageInstalledEvent for the shown package sets shouldRefresh,
 * applying or pressing back may first show an ad through AdManager, and the real apply or finish
 * then runs in the ad's close callback. resumed, lastAdTime and adShown limit when that happens,
 * and two other EventBus events close the page when it was not entered from home.
 */
package com.almevio.module.store.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.bean.TemplateItemBean;
import com.almevio.module.store.view.StoreDownloadButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdCloseHandler;
import unnamed.AdManager;
import unnamed.Translations;
import unnamed.FontHelper;
import unnamed.IntHolder;
import unnamed.LocalResEntry;
import unnamed.PackageInstalledEvent;
import unnamed.TemplatePlugin;
import unnamed.ScreenUtils;

public class TemplateInfoActivity extends OneStoreResDetailActivity implements StoreDownloadButton.ApplyInterceptor {
    private StoreDownloadButton downloadButton;

    private ImageView backImageView;
    private ImageView localImageView;
    private TextView templateNameView;
    private TextView pictureCountView;
    private ImageView previewImageView;
    private TemplateItemBean templateBean;

    private String packageName;
    private String categoryName;

    private long lastAdTime;

    /**
     * Static, so this value is shared by every instance of the activity and replaced on each
     * onCreate; it becomes null when no path is given.
     */
    private static TemplatePlugin pluginPack;
    private boolean enterFromHome;

    /**
     * shouldRefresh is set only by a PackageInstalledEvent that matches packageName. resumed
     * follows onStart and onStop. adShown records that an ad was shown from this page, and it
     * blocks the back-path ad.
     */
    private boolean shouldRefresh;
    private boolean resumed;
    private boolean adShown;

    /**
     * The download button calls this before applying, and true means the apply is taken over. That
     * happens only after the shown package was installed, while the activity is started, more than
     * 5000 ms after the last ad shown here (lastAdTime starts at 0), and only if showAd succeeds.
     * The close handler then calls performApply, so the apply runs once the ad is dismissed. A
     * failed showAd returns false and leaves lastAdTime unchanged, so the next tap can try again.
     */
    @Override
    public boolean shouldIntercept() {
        if (shouldRefresh && resumed && (System.currentTimeMillis() - lastAdTime) > 5000) {
            boolean success = AdManager.getInstance().showAd(1090, this);
            if (success) {
                lastAdTime = System.currentTimeMillis();
            }
            if (success) {
                adShown = true;
                AdCloseHandler handler = new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                    @Override
                    public void onClosed() {
                        if (downloadButton != null) {
                            downloadButton.performApply();
                        }
                    }
                }, 1090);
                AdManager.getInstance().addListener(1090, handler);
                return true;
            }
        }
        return false;
    }

    /**
     * Exit path for the back image. If the package was installed and no ad has been shown yet, a
     * successful showAd moves finish into the ad's close callback. In every other case, including
     * an ad already shown through shouldIntercept, the activity finishes at once.
     */
    public void finishWithAd() {
        if (shouldRefresh && !adShown) {
            boolean success = AdManager.getInstance().showAd(1090, this);
            if (success) {
                adShown = true;
                AdCloseHandler handler = new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                    @Override
                    public void onClosed() {
                        TemplateInfoActivity.this.finish();
                    }
                }, 1090);
                AdManager.getInstance().addListener(1090, handler);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        enterFromHome = getIntent().getBooleanExtra("intent_key_enter_from_home", false);

        //load params
        templateBean = (TemplateItemBean) getIntent().getSerializableExtra("INTENT_KEY_BEAN");
        String path = getIntent().getStringExtra("INTENT_KEY_ZIPPLUGINCONTEXT_PATH");
        categoryName = getIntent().getStringExtra("INTENT_KEY_CATEGORY_NAME");
        // An empty or missing path leaves pluginPack null; otherwise a TemplatePlugin is built
        // from the path.
        pluginPack = TextUtils.isEmpty(path) ? null : new TemplatePlugin(path);

        // The page needs a bean or a plugin, and a plugin that is given must be valid even when a
        // bean is also present. Otherwise the activity finishes before any layout is set and
        // before the EventBus registration.
        if (templateBean != null || pluginPack != null) {
            if (pluginPack != null && !pluginPack.isValid()) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        setContentView(R.layout.activity_template_detail);
        initViews();

        EventBus.getDefault().register(this);

        // The bean's package name is used first. pluginPack is read only when no bean was passed,
        // and the checks above make it non-null in that case.
        packageName = templateBean == null ? pluginPack.getPackageName() : templateBean.packageName;

        Translations.getTranslator("shop_detail_show_s")
                .addParam("eb_key1", TextUtils.isEmpty(categoryName) ? "unknown" : categoryName)
                .addParam("eb_key2", packageName)
                .report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tied to onStart and onStop rather than onResume, so shouldIntercept sees true whenever
        // the activity is visible.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public String getPageName() {
        return null;
    }


    /**
     * Must run after setContentView, because it looks up the layout's views. It computes a preview
     * box and then fills it either from the bean's first detail image loaded by Glide or from the
     * plugin's first preview resource.
     */
    private void initViews() {

        backImageView = (ImageView) findViewById(R.id.back_img);
        localImageView = (ImageView) findViewById(R.id.local_img);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAd();
            }
        });

        localImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (templateBean == null) {
                    finish();
                }
                Translations.getTranslator("shop_manage_c").addParam("eb_key1", "template_detail").report();
                ResLocalManageActivity.start(TemplateInfoActivity.this, LocalResManager.ResType.TEMPLATE, enterFromHome);
            }
        });
        localImageView.setVisibility(View.GONE);

        templateNameView = (TextView) findViewById(R.id.template_name);
        FontHelper.applyFont(templateNameView);
        pictureCountView = (TextView) findViewById(R.id.template_tv_picture_count);

        previewImageView = (ImageView) findViewById(R.id.image_view);
        downloadButton = (StoreDownloadButton) findViewById(R.id.download_btn);
        downloadButton.setApplyMode(1, this);
        downloadButton.setStaticsPageName(categoryName);

        // The box starts at the screen width minus 40 dp on each side, at most 58% of the screen
        // height, and is then fitted to 280:373. Example: width 1080 with 40 dp = 120 px gives
        // 840, and height 1920 gives 1113. 840 * 373 / 280 = 1119 exceeds 1113, so the width
        // becomes 1113 * 280 / 373 = 835 and the box is 835 x 1113.
        int endWidth = ScreenUtils.screenWidth - 2 * ScreenUtils.dpToPx(40.0F);
        double dp = ScreenUtils.screenHeight;
        int maxHeight = (int) (dp * 0.58);
        int boundWidth = endWidth;
        int boundHeight = maxHeight;

        // fit a 280:373 preview area inside the available width and height
        int scaledHeight = boundWidth * 373 / 280;
        if (scaledHeight > boundHeight) {
            boundWidth = boundHeight * 280 / 373;
        } else {
            boundHeight = scaledHeight;
        }
        final int previewHeight = boundHeight;
        final int previewWidth = boundWidth;

        // CENTER shows the default placeholder unscaled; the code switches to FIT_XY once the real
        // bitmap has been sized.
        previewImageView.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewImageView.getLayoutParams();
        if (params != null) {
            params.height = boundHeight;
            params.width = boundWidth;
        }

        if (templateBean != null) {
            previewImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_photo_default));

            final int finalBoundHeight = boundHeight;
            final int finalBoundWidth = boundWidth;
            // Reads element 0 of detailPreviewImgList, so the bean must carry at least one detail
            // image. Integer.MIN_VALUE for both sizes asks Glide 3 for the bitmap at its original
            // size, so the ratio below is the image's own.
            Glide.with(this).load(templateBean.detailPreviewImgList.get(0)).asBitmap().placeholder(R.drawable.icon_photo_default).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    int finalBannerWidth;
                    int finalBannerHeight;

                    // Fits the bitmap inside the box while keeping its ratio. A tall image is
                    // first set to the box height and a short one to the box width, and the other
                    // side is clamped if it still overflows. Example: box 835 x 1113 and image
                    // 1000 x 800; 800 is not above 1113, so the width is 835 and the height is 835
                    // * 800 / 1000 = 668.
                    int ww = resource.getWidth();
                    int wh = resource.getHeight();
                    if (wh > finalBoundHeight) {
                        finalBannerHeight = finalBoundHeight;
                        finalBannerWidth = finalBannerHeight * ww / wh;
                        if (finalBannerWidth > finalBoundWidth) {
                            finalBannerWidth = finalBoundWidth;
                            finalBannerHeight = finalBannerWidth * wh / ww;
                        }
                    } else {
                        finalBannerWidth = finalBoundWidth;
                        finalBannerHeight = finalBannerWidth * wh / ww;
                        if (finalBannerHeight > finalBoundHeight) {
                            finalBannerHeight = finalBoundHeight;
                            finalBannerWidth = finalBannerHeight * ww / wh;
                        }
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewImageView.getLayoutParams();
                    params.height = finalBannerHeight;
                    params.width = finalBannerWidth;
                    previewImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    previewImageView.setImageBitmap(resource);
                }
            });
            templateNameView.setText(templateBean.title);
            // The button gets the download URL, package and version to track this template, then
            // the reward flag together with the store image for paid mode.
            downloadButton.bindResource(LocalResManager.ResType.TEMPLATE, templateBean.downloadUrl, templateBean.packageName, templateBean.pluginVersion);
            downloadButton.setPaidMode(templateBean.needReward, templateBean.storeImageUrl);
            pictureCountView.setText(String.format(getString(R.string.template_detail_msg_picture_count),  templateBean.templatePicCount));

        } else {
            // Decodes the plugin's first preview resource synchronously and applies the same fit
            // as the Glide callback. previewWidth and previewHeight hold the box here, because
            // boundWidth and boundHeight are reused for the result.
            Bitmap bitmap = BitmapFactory.decodeResource(pluginPack.getResources(), pluginPack.getPreviewResIds().get(0));
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (h > previewHeight) {
                boundHeight = previewHeight;
                boundWidth = boundHeight * w / h;
                if (boundWidth > previewWidth) {
                    boundWidth = previewWidth;
                    boundHeight = boundWidth * h / w;
                }
            } else {
                boundWidth = previewWidth;
                boundHeight = boundWidth * h / w;
                if (boundHeight > previewHeight) {
                    boundHeight = previewHeight;
                    boundWidth = boundHeight * w / h;
                }
            }

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) previewImageView.getLayoutParams();
            params2.height = boundHeight;
            params2.width = boundWidth;
            previewImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            previewImageView.setImageBitmap(bitmap);
            templateNameView.setText(pluginPack.getLabel());
            downloadButton.bindBean(LocalResManager.ResType.TEMPLATE, pluginPack);
            pictureCountView.setText(String.format(getString(R.string.template_detail_msg_picture_count),  pluginPack.getPageCount()));
        }
    }

    /**
     * Writes the keys that onCreate reads, with no plugin path, so the page takes the bean branch.
     */
    public static void start(Context ctx, TemplateItemBean bean, boolean enterFromHome, String categoryName) {
        Intent intent = new Intent(ctx, TemplateInfoActivity.class);
        intent.putExtra("INTENT_KEY_BEAN", bean);
        intent.putExtra("intent_key_enter_from_home", enterFromHome);
        intent.putExtra("INTENT_KEY_CATEGORY_NAME", categoryName);
        ctx.startActivity(intent);
    }

    /**
     * Passes no bean and no category name, so onCreate takes the plugin branch and the show report
     * uses "unknown" as the category.
     */
    public static void startWithPluginPath(Context ctx, String path, boolean enterFromHome) {
        Intent intent = new Intent(ctx, TemplateInfoActivity.class);
        intent.putExtra("INTENT_KEY_ZIPPLUGINCONTEXT_PATH", path);
        intent.putExtra("intent_key_enter_from_home", enterFromHome);
        ctx.startActivity(intent);
    }

    /**
     * When the page was not entered from home, any LocalResEntry whose resId is not 1 closes it.
     * Entries with resId 1, and every entry when entered from home, are ignored.
     */
    @Subscribe
    public void onEvent(final LocalResEntry resIdEntry) {
        if (!enterFromHome) {
            if (resIdEntry.resId != 1) {
                finish();
            }
        }
    }

    /**
     * Closes the page on an IntHolder whose value is 2, but only when it was not entered from
     * home.
     */
    @Subscribe
    public void onEvent(IntHolder holder) {
        if (!enterFromHome) {
            if (holder.value == 2) {
                finish();
            }
        }
    }

    /**
     * Null events and empty names are ignored. A match turns on shouldRefresh, and that flag is
     * what lets shouldIntercept and finishWithAd show an ad.
     */
    @Subscribe
    public void onEvent(PackageInstalledEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getPackageName()) && event.getPackageName().equals(packageName)) {
            shouldRefresh = true;
        }
    }

}
