/*
 * Home screen: a six-column RecyclerView lists a function header row and, once store data exists,
 * a store row built from the first store page. StoreManager delivers data to notifySuccess, where
 * shouldIntercept and then addHeaderItems rebuild the rows. While no pages are loaded, the store
 * is reloaded on resume and on connectivity broadcasts. EventBus LocalResEntry events open a
 * sticker, filter or template screen, sometimes after an ad. When the inherited skipped flag is
 * set, setup, teardown and back handling are bypassed.
 */
package com.almevio.module.main.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almevio.camera.R;
import com.almevio.module.camera.controller.CameraActivity;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.main.view.MainBottomBar;
import com.almevio.module.main.view.MainFuncLayout;
import com.almevio.module.setting.AppSettingActivity;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.ResDownloader;
import com.almevio.module.store.activity.OneStoreResDetailActivity;
import com.almevio.module.store.activity.ShangDianActivity;
import com.almevio.module.store.bean.CategoryBean;
import com.almevio.module.store.bean.StorePageBean;
import com.app.OneApplication;
import com.quaberio.base.OneActivity;
import com.selnorex.utils.DisplayUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.calleto.android.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityStack;
import unnamed.AdCloseHandler;
import unnamed.AdData;
import unnamed.AdManager;
import unnamed.AnalyticsTracker;
import unnamed.GridSpanSizeLookup;
import unnamed.HomeEventTracker;
import unnamed.HomeFunctionConfig;
import unnamed.LocalResEntry;
import unnamed.MainFuncAdapter;
import unnamed.RemoteRequestTask;
import unnamed.StoreCategoryUtils;
import unnamed.StoreManager;
import unnamed.Translations;

public class HomeActivity extends OneActivity
        implements RemoteRequestTask.ResultListener<AdData>, View.OnClickListener, MainBottomBar.CenterClickCallback,
        MainFuncLayout.MainFuncCallback {
    private static final int edgeMargin = DisplayUtils.dpToPx(OneApplication.getAppContext(), 5.0f);

    private RecyclerView mainList;
    /**
     * Stays empty until store data arrives; that emptiness is what triggers reloads in onResume
     * and in the network receiver.
     */
    private List<StorePageBean> storePages = new ArrayList<>();
    private MainFuncAdapter adapter;
    /**
     * Created once and reused as the first row on every rebuild.
     */
    private MainFuncAdapter.MainItem headerItem;
    private List<MainFuncAdapter.MainItem> items = new ArrayList<>();
    private boolean paused; // 页面是否暂停
    private boolean adShown = true;
    private boolean bannerShown = true;
    private CategoryBean category;

    /**
     * On each connectivity broadcast, asks StoreManager to load only when a network is available
     * and no store pages exist yet.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable(context)
                    && (storePages == null || storePages.size() == 0)) {
                StoreManager.getInstance().loadStore();
            }
        }
    };

    /**
     * Order matters: the content view must be set before initViews looks up views, and initViews
     * must create the adapter before addHeaderItems notifies it. shouldIntercept must fill
     * storePages before addHeaderItems decides on the store row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (skipped) {
            return;
        }
        setContentView(R.layout.activity_main);
        StoreManager.getInstance().addListener(this);

        initViews();
        shouldIntercept();
        addHeaderItems(true);

        ResDownloader.getInstance().startNextDownload();
        AdManager.getHomeLoader().addListener(this);
        registerEventListeners();

        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Runs on the main thread. While paused, the event is dropped if the activity stack is null or
     * empty, holds any ShangDianActivity, or holds more than one OneStoreResDetailActivity. A
     * stack of this screen plus one detail activity still passes. Entries with resId 2 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LocalResEntry entry) {
        if (skipped) {
            return;
        }
        final String url;
        if (paused) {
            List<Activity> activities = ActivityStack.getActivities();
            if (activities == null || activities.size() <= 0) {
                return;
            }
            int shopCount = 0;
            int resCount = 0;
            for (Activity activity : activities) {
                if (activity == null) {
                    continue;
                }
                if (activity instanceof ShangDianActivity) {
                    shopCount++;
                }
                if (activity instanceof OneStoreResDetailActivity) {
                    resCount++;
                }
            }
            if (shopCount > 0) {
                return;
            }
            if (resCount > 1) {
                return;
            }
        }
        if (entry.resId == 2) {
            return;
        }
        final String url2 = null;
        // Stickers and filters open through a router URL naming the bar to show; templates start
        // AlbumActivity directly and skip the ad.
        if (entry.type == LocalResManager.ResType.STICKER) {
            url = AlbumActivity.buildRouterUrl(R.id.sticker_choose_bar, entry.name);
        } else if (entry.type == LocalResManager.ResType.FILTER) {
            url = AlbumActivity.buildRouterUrl(R.id.filter_bar, entry.name);
        } else if (entry.type == LocalResManager.ResType.TEMPLATE) {
            AlbumActivity.startForTemplate(this, entry.name, null);
            return;
        } else {
            url = url2;
        }

        try {
            // If ad 1089 is ready, it is shown first and the URL opens from its close callback;
            // otherwise the URL opens at once. Failures are only printed.
            if (AdManager.getInstance().isReady(1089, this)) {
                AdManager.getInstance().showAd(1089,
                        new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                            @Override
                            public void onClosed() {
                                try {
                                    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1089));
            } else {
                final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds items as the header plus an optional store row, and the flag decides whether the
     * store-shown event is sent. hadStore must be read before clear. On the first call items is
     * empty, so the store row is reported as inserted; later, with [header, store], it is reported
     * as changed.
     */
    private void addHeaderItems(boolean booleanValue) {
        boolean hadStore = items.size() > 1;
        items.clear();
        if (headerItem == null) {
            headerItem = MainFuncAdapter.MainItem.createFunc();
            items.add(0, headerItem);
            // The header is new only on the first call, so position 0 is refreshed then.
            adapter.notifyItemChanged(0);
        } else {
            items.add(0, headerItem);
        }
        if (storePages != null && storePages.size() > 0) {
            MainFuncAdapter.MainItem item = MainFuncAdapter.MainItem.createStore(storePages.get(0));
            items.add(1, item);
            if (hadStore) {
                adapter.notifyItemChanged(1);
            } else {
                adapter.notifyItemInserted(1);
            }
            if (booleanValue) {
                AnalyticsTracker.getTranslator("home_shop_s").send();
            }
        }
    }

    /**
     * Passes storePages and StoreManager's ad data to StoreCategoryUtils, then takes the banner
     * category from the first page. If that page has at least two categories, an AD entry is
     * inserted at index 1; e.g. [A, B, C] becomes [A, AD, B, C].
     */
    private void shouldIntercept() {
        AdData bean = StoreManager.getInstance().getAdData();
        StoreCategoryUtils.showCategories(storePages, bean);
        if (storePages.size() > 0) {
            StorePageBean bean2 = storePages.get(0);
            category = StoreCategoryUtils.extractBannerCategory(bean2);
            List<CategoryBean> categoryBeanList = bean2.categories;
            if (categoryBeanList.size() >= 2) {
                CategoryBean categoryBean2 = new CategoryBean();
                categoryBean2.type = CategoryBean.CategoryType.AD;
                categoryBeanList.add(1, categoryBean2);
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void initViews() {
        findViewById(R.id.main_btn_setting).setOnClickListener(this);

        MainBottomBar bottomBar = findViewById(R.id.main_bottom_bar);
        bottomBar.setCallback(this);

        mainList = findViewById(R.id.main_list_rv);
        // setTransitionGroup exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainList.setTransitionGroup(true);
        }
        adapter = new MainFuncAdapter(this, items);
        adapter.setCallback(this);
        // Six spans; GridSpanSizeLookup, built from the adapter, sets how many spans each row
        // takes.
        final GridLayoutManager manager = new GridLayoutManager(this, 6);
        manager.setSpanSizeLookup(new GridSpanSizeLookup(adapter, manager));
        mainList.setLayoutManager(manager);
        mainList.setAdapter(adapter);
        mainList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomeEventTracker.trackSlide();
                }
            }
        });
    }

    /**
     * Only starts preloading ads 1003 and 1002.
     */
    private void registerEventListeners() {
        AdManager.getInstance().preload(1003);
        AdManager.getInstance().preload(1002);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.main_btn_setting) { // 设置
            AppSettingActivity.start(this);
            HomeEventTracker.trackSetting();
        }
    }

    /**
     * Undoes what onCreate set up. unregisterReceiver throws if the receiver isn't registered, so
     * that exception is swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (skipped) {
            return;
        }
        AdManager.getInstance().destroy();
        EventBus.getDefault().unregister(this);
        StoreManager.getInstance().removeListener(this);
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!skipped) {
            // Read by onEvent to decide whether to inspect the activity stack.
            paused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipped) {
            return;
        }
        paused = false;
        if (adapter != null) {
            // Posts null on the "event_main_ad" channel on every resume once the views exist.
            LiveEventBus.get().with("event_main_ad").postValue(null);
        }
        // 第一次没入网，后面入网了，要重新拉取数据
        if (NetworkUtils.isNetworkAvailable(this)
                && (storePages == null || storePages.size() == 0)) {
            StoreManager.getInstance().loadStore();
        }
        // Preloads the ad that onEvent checks before opening a resource.
        AdManager.getInstance().preload(1089);
    }

    /**
     * CLEAR_TOP finishes any activities above an existing HomeActivity in the task and returns to
     * it.
     */
    public static void start2(Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while skipped.
        if (skipped) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * StoreManager result callback: recomputes categories and rebuilds the rows. The store-shown
     * event is sent only when booleanValue is false.
     */
    @Override
    public void notifySuccess(AdData bean, boolean booleanValue) {
        shouldIntercept();
        addHeaderItems(!booleanValue);
    }

    /**
     * Errors change nothing; the list keeps its rows until a later resume or connectivity change
     * reloads.
     */
    @Override
    public void notifyError(int i2, String string) {
    }

    @Override
    public void onCenterClick() {
        HomeEventTracker.trackCamera();
        CameraActivity.start(this);
    }

    /**
     * Maps fn.type to a launch and an event: 0 edit, 1 edit with filter bar, 2 collage, 3
     * AlbumActivity.startAlbum, 4 edit with beauty bar, 6 and 7 the store with arguments 0 and 3.
     * Any other type does nothing.
     */
    @Override
    public void onFuncClick(@NonNull HomeFunctionConfig.HomeFunction fn) {
        switch (fn.type) {
            default:
                return;
            case 0:
                AlbumActivity.startForEdit(this, 0);
                HomeEventTracker.trackEdit();
                return;
            case 4:
                AlbumActivity.startForEdit(this, R.id.view_beauty_bar);
                HomeEventTracker.trackBody();
                return;
            case 2:
                AlbumActivity.startForCollage(this, null);
                HomeEventTracker.trackCollage();
                return;
            case 3:
                AlbumActivity.startAlbum(this, true);
                HomeEventTracker.trackGallery();
                return;
            case 1:
                AlbumActivity.startForEdit(this, R.id.filter_bar);
                AnalyticsTracker.openHomeFilter();
                return;
            case 6:
                ShangDianActivity.start(this, ShangDianActivity.EnterStoreType.HOME, 0);
                Translations.getTranslator("home_shop_c").send();
                return;
            case 7:
                ShangDianActivity.start(this, ShangDianActivity.EnterStoreType.HOME, 3);
                AnalyticsTracker.openHomeTemplate();
        }
    }

    @Override
    public String getPageName() {
        return "home";
    }
}
