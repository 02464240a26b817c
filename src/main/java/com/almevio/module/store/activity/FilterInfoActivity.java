/*
 * Shows the detail page of one filter pack, from either a store FilterItemBean with remote preview
 * URLs or a local zip plugin loaded as a GpuFilterGroup. onCreate reads the extras written by
 * startWithBean or startWithZipPath, finishes if no usable source is given, builds the views and
 * registers with EventBus; onDestroy unregisters. An install event for this pack's package sets
 * pluginInstalled, which gates ads with id 1090. Such an ad can be shown when the download button
 * applies (shouldIntercept) and when the back image is tapped (exitWithAd); its close callback
 * then carries out the held-back action. Each pager page pairs two consecutive images in a
 * FilterContrastView, and the selected page index picks the filter name shown below it.
 */
package com.almevio.module.store.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.bean.FilterItemBean;
import com.almevio.module.store.view.ClipUltraViewPager;
import com.almevio.module.store.view.FilterContrastView;
import com.almevio.module.store.view.StoreDownloadButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quaberio.ultraviewpager.UltraViewPager;
import com.selnorex.utils.DisplayUtils;
import com.library.gpuimage.IPluginFilter;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.PackageInstalledEvent;
import unnamed.AdManager;
import unnamed.AsyncBitmapLoader;
import unnamed.GpuFilterGroup;
import unnamed.LocalResEntry;
import unnamed.Translations;
import unnamed.AdCloseHandler;
import unnamed.FontHelper;
import unnamed.AnalyticsTracker;

public class FilterInfoActivity extends OneStoreResDetailActivity
    implements StoreDownloadButton.ApplyInterceptor {

  private ClipUltraViewPager viewPager;
  private ImageView backButton;
  private ImageView localImageButton;
  private StoreDownloadButton downloadButton;
  private TextView filterSetNameView;

  private FilterItemBean filterBean;
  private GpuFilterGroup localResource;

  /**
   * Set only by a matching PackageInstalledEvent and never cleared here.
   */
  private boolean pluginInstalled;
  /**
   * Shared by shouldIntercept and exitWithAd, so an ad shown by either one stops exitWithAd from
   * showing another.
   */
  private boolean adShown;
  private boolean isStarted;
  /**
   * Starts at 0, so the first interception passes the 5000 ms gap test.
   */
  private long lastShowTime;

  // 插件显示位置
  private String categoryName;
  // 插件包名
  private String filterPackage;
  private boolean enterFromHome;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These extra keys must match the ones written by startWithBean and startWithZipPath below.
    enterFromHome = getIntent()
        .getBooleanExtra("intent_key_enter_from_home", false);
    filterBean = (FilterItemBean) getIntent()
        .getSerializableExtra("INTENT_KEY_BEAN");

    String zipPlugin = getIntent().getStringExtra("INTENT_KEY_ZIPPLUGINCONTEXT_PATH");
    categoryName = getIntent().getStringExtra("INTENT_KEY_CATEGORY_NAME");
    // 分集本地资源本地存在目录
    localResource = TextUtils.isEmpty(zipPlugin) ? null : new GpuFilterGroup(zipPlugin);
    // 参数异常或本地资源加载失败
    if (filterBean == null && localResource == null) {
      finish();
      return;
    }
    // An invalid zip group ends the page even when a bean was also passed.
    if (localResource != null && !localResource.isValid()) {
      finish();
      return;
    }

    setContentView(com.almevio.camera.R.layout.activity_filter_detail);

    initViews();

    EventBus.getDefault().register(this);

    // The bean's package wins; the local group is used only when no bean was given, and then the
    // checks above ensure it is non-null.
    filterPackage = filterBean == null ? localResource.getPackageName() : filterBean.packageName;

    AnalyticsTracker.getTranslator("shop_detail_show_s")
        .put("eb_key1", TextUtils.isEmpty(categoryName) ? "unknown" : categoryName)
        .put("eb_key2", filterPackage)
        .send();
  }

  @Subscribe
  public void onEvent(PackageInstalledEvent event) {
    // Only an install event whose package name equals this pack's exactly sets the flag.
    if (event != null && !TextUtils.isEmpty(event.getPackageName()) && event
        .getPackageName().equals(filterPackage)) {
      pluginInstalled = true;
    }
  }

  @Override
  public boolean shouldIntercept() {
    // An ad needs an install event for this pack, a started activity and more than 5000 ms since
    // the last ad shown here. For an ad at t, an apply at t+3000 ms is not intercepted, but one at
    // t+6000 ms is.
    if (pluginInstalled && isStarted && System.currentTimeMillis() - lastShowTime > 5000) {
      boolean shown = AdManager.getInstance()
          .showAd(1090, this);
      // lastShowTime moves only when the ad was actually shown, so a failed attempt does not
      // restart the 5000 ms window.
      if (shown) {
        lastShowTime = System.currentTimeMillis();
      }
      if (shown) {
        adShown = true;
        // The close callback calls performApply, so the apply the button asked for happens after
        // the ad is dismissed.
        AdManager.getInstance().
            addListener(
                1090,
                new AdCloseHandler(new AdCloseHandler.CloseCallback() {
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

  public void exitWithAd() {
    // Without an install event, or once any ad has been shown, the page closes at once; a failed
    // showAd also closes it. When the ad shows, finish waits for its close callback.
    if (pluginInstalled && !adShown) {
      boolean shown = AdManager.getInstance().
          showAd(1090, this);
      if (shown) {
        adShown = true;
        AdManager.getInstance().
            addListener(
                1090,
                new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                  @Override
                  public void onClosed() {
                    finish();
                  }
                }, 1090));
      } else {
        finish();
      }
    } else {
      finish();
    }
  }


  @Override
  protected void onStart() {
    super.onStart();
    // isStarted is true only between onStart and onStop, so shouldIntercept does not show ads
    // while the page is not visible.
    isStarted = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    isStarted = false;
  }

  private void initViews() {
    backButton = (ImageView) findViewById(com.almevio.camera.R.id.back_img);
    localImageButton = (ImageView) findViewById(com.almevio.camera.R.id.local_img);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitWithAd();
      }
    });
    localImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (filterBean == null) {
          finish();
        }
        Translations.getTranslator("shop_manage_c")
            .put("eb_key1", "filter_detail").send();
        ResLocalManageActivity
            .start(FilterInfoActivity.this, LocalResManager.ResType.FILTER, enterFromHome);
      }
    });
    localImageButton.setVisibility(View.GONE);
    viewPager = (ClipUltraViewPager) findViewById(com.almevio.camera.R.id.view_pager);
    viewPager.setPageMargin(DisplayUtils.dpToPx(this, 21));

    viewPager.setPageTransformer(false, new ScaleInTransformer(0.853f));
    // Touches on the container outside the clipped pager are forwarded to it, so swipes in the
    // side margins still change pages.
    findViewById(com.almevio.camera.R.id.view_pager_container).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.d("Test", "Viewpage handle the outside view touch");
        return viewPager.dispatchTouchEvent(motionEvent);
      }
    });
    TextView filterNameView = (TextView) findViewById(com.almevio.camera.R.id.filter_name);
    downloadButton = (StoreDownloadButton) findViewById(com.almevio.camera.R.id.download_btn);
    // Passes this activity as the button's ApplyInterceptor; see shouldIntercept.
    downloadButton.setApplyMode(1, this);
    // 设置插件来源
    downloadButton.setStaticsPageName(categoryName);
    // 设置滤镜子项名字
    filterSetNameView = (TextView) findViewById(com.almevio.camera.R.id.filter_set_name);
    // Store mode reads index 0 of detailNameList, so the bean needs at least one name, matching
    // the first page.
    if (filterBean != null) {
      // 商店滤镜对式图
      viewPager.setAdapter(new FilterContrastUrlAdapter(this, filterBean.detailPreviewImgList));

      // 设置滤镜包名字
      filterNameView.setText(filterBean.title);
      // 设置滤镜系列中滤镜项名字
      filterSetNameView.setText(filterBean.detailNameList.get(0));
      downloadButton.bindResource(LocalResManager.ResType.FILTER, filterBean.downloadUrl,
          filterBean.packageName, filterBean.pluginVersion);
      // 设置插件是否为赏版插件
      downloadButton.setPaidMode(filterBean.needReward, filterBean.squareBannerUrl);
      // Dots are built only when more than one image is listed; the negative bottom margin of 21
      // dp places them below the pager.
      if (filterBean.detailPreviewImgList.size() > 1) {
        viewPager.initIndicator();
        viewPager.getIndicator()
            .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusResId(com.almevio.camera.R.drawable.icon_shop_indicator_02)
            .setNormalResId(com.almevio.camera.R.drawable.icon_shop_indicator_01)
            .setIndicatorPadding(DisplayUtils.dpToPx(this, 6))
            .setMargin(0, 0, 0,
                -DisplayUtils.dpToPx(this, 21))
            .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
            .build();
      }
    } else {
      // 本地滤镜实现
      viewPager.setAdapter(new FilterContrastBitmapAdapter(this, localResource.getPreviewResIds()));
      // 设置滤镜包名字
      filterNameView.setText(localResource.getLabel());
      // 设置滤镜系列中滤镜项名字
      filterSetNameView
          .setText(((IPluginFilter) localResource.getFilters().get(0)).getFilterName());
      // Local mode binds the whole group instead of a URL, package name and version.
      downloadButton.bindBean(LocalResManager.ResType.FILTER, localResource);
      if (localResource.getPreviewResIds().size() > 1) {
        viewPager.initIndicator();
        viewPager.getIndicator()
            .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusResId(com.almevio.camera.R.drawable.icon_shop_indicator_02)
            .setNormalResId(com.almevio.camera.R.drawable.icon_shop_indicator_01)
            .setIndicatorPadding(DisplayUtils.dpToPx(this, 6))
            .setMargin(0, 0, 0,
                -DisplayUtils.dpToPx(this, 21))
            .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
            .build();
      }
    }
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int index) {
        if (filterBean != null) {  // 商店模式
          filterSetNameView.setText(filterBean.detailNameList.get(index));
        } else {    // 本地模式
          filterSetNameView
              .setText(((IPluginFilter) localResource.getFilters().get(index))
                  .getFilterName());
        }
        Translations.getTranslator("detail_filters_slide_o")
            .send();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // 设置filterName字体
    FontHelper.applyFont(filterNameView);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onEvent(LocalResEntry entry) {
    // Opened from home, the page stays open on a LocalResEntry event; otherwise that event closes
    // it.
    if (enterFromHome) {
      return;
    }
    finish();
  }

  /**
   * Store mode: no zip path is written, so localResource stays null in onCreate.
   */
  public static void startWithBean(Context context, FilterItemBean filterBean, boolean fromHome,
      String categoryName) {
    Intent intent = new Intent(context, FilterInfoActivity.class);
    intent.putExtra("INTENT_KEY_BEAN", filterBean);
    intent.putExtra("intent_key_enter_from_home", fromHome);
    intent.putExtra("INTENT_KEY_CATEGORY_NAME", categoryName);
    context.startActivity(intent);
  }

  /**
   * Local mode writes no category name, so the detail analytics report "unknown" for it.
   */
  public static void startWithZipPath(Context context, String zipPath, boolean fromHome) {
    Intent intent = new Intent(context, FilterInfoActivity.class);
    intent.putExtra("INTENT_KEY_ZIPPLUGINCONTEXT_PATH", zipPath);
    intent.putExtra("intent_key_enter_from_home", fromHome);
    context.startActivity(intent);
  }

  @Override
  public String getPageName() {
    return null;
  }

  /**
   * Page p loads URL 2p as the source bitmap and URL 2p+1 as the destination. Integer division
   * drops an odd trailing URL: 5 URLs give 2 pages.
   */
  class FilterContrastUrlAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> imageUrls;

    public FilterContrastUrlAdapter(Context context, List<String> data) {
      this.inflater = LayoutInflater.from(context);
      this.imageUrls = data;
      this.context = context;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    @Override
    public int getCount() {
      return imageUrls == null ? 0 : imageUrls.size() / 2;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      View view = inflater
          .inflate(com.almevio.camera.R.layout.item_view_filter_detail_item, container, false);
      final FilterContrastView contrastView = (FilterContrastView) view
          .findViewById(com.almevio.camera.R.id.filter_contrast_view);
      // CENTER_INSIDE applies while the placeholder shows; each callback switches to CENTER_CROP
      // once its bitmap has loaded.
      contrastView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      Glide.with(context)
          .load(imageUrls.get(position * 2)).asBitmap()
          .placeholder(com.almevio.camera.R.drawable.icon_photo_default)
          .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource,
                GlideAnimation<? super Bitmap> callback) {
              contrastView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              contrastView.setSrcBitmap(resource);
            }
          });
      Glide.with(context)
          .load(imageUrls.get(position * 2 + 1)).asBitmap()
          .placeholder(com.almevio.camera.R.drawable.icon_photo_default)
          .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource,
                GlideAnimation<? super Bitmap> callback) {
              contrastView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              contrastView.setDstBitmap(resource);
            }
          });
      // The inflated view is both added and returned, which is what the identity check in
      // isViewFromObject relies on.
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }
  }

  // 本地Bitmap实现
  class FilterContrastBitmapAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Integer> imageIds;

    public FilterContrastBitmapAdapter(Context context, List<Integer> data) {
      this.inflater = LayoutInflater.from(context);
      this.imageIds = data;
      this.context = context;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    @Override
    public int getCount() {
      // Same pairing as the URL adapter: resource ids 2p and 2p+1 make page p.
      return imageIds == null ? 0 : imageIds.size() / 2;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      View view = inflater
          .inflate(com.almevio.camera.R.layout.item_view_filter_detail_item, container, false);
      final FilterContrastView contrastView = (FilterContrastView) view
          .findViewById(com.almevio.camera.R.id.filter_contrast_view);
      contrastView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      contrastView.setImageResource(com.almevio.camera.R.drawable.icon_photo_default);
      // The ids belong to the plugin, so they are resolved against the group's own Resources and
      // not the activity's.
      Resources res = localResource.getResources();
      AsyncBitmapLoader
          .loadBitmap(new AsyncBitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
              contrastView.setSrcBitmap(bitmap);
            }

            @Override
            public void onFailed() {
            }
          }, res, imageIds.get(position * 2));
      AsyncBitmapLoader
          .loadBitmap(new AsyncBitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
              contrastView.setDstBitmap(bitmap);
            }

            @Override
            public void onFailed() {
            }
          }, res, imageIds.get(position * 2 + 1));
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }
  }


}
