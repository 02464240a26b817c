/*
 * Shows the locally saved stickers, filters and templates in three swipeable tabs, and writes any
 * new item order back to the database when the screen pauses. In onCreate, the tab lists are built
 * from the intent extras and LocalResManager and handed to a pager adapter. The starting tab comes
 * from the resource type ordinal passed to start. The same PageBean lists feed both the adapter
 * and the save pass in onPause, so list positions there become stored indexes. Tab views are
 * reported to analytics, and a LocalResEntry event closes the screen unless it was opened from
 * home.
 */
package com.almevio.module.store.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.almevio.camera.R;
import com.almevio.db.DbHelper;
import com.almevio.db.Filter;
import com.almevio.db.FilterDao;
import com.almevio.db.StickerDao;
import com.almevio.db.TemplateDao;
import com.almevio.db.LocalResource;
import com.almevio.db.SavedItem;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.bean.PageBean;
import com.almevio.module.store.view.TabPageIndicator;
import com.quaberio.base.OneActivity;
import com.selnorex.utils.ThreadHelper;
import com.selnorex.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.LocalResEntry;
import unnamed.Translations;
import unnamed.LocalPagerAdapter;
import unnamed.ResourceKey;

/**
 * 所有本地资源管理界面
 */

public class ResLocalManageActivity extends OneActivity {

    /**
     * Three pages in fixed order: sticker, filter, template. The list is shared by the adapter and
     * the onPause save pass.
     */
    private List<PageBean> tabs = new ArrayList<>();
    private boolean enterFromHome;
    /**
     * The pager and indicator are bound to each other in shouldIntercept.
     */
    private ViewPager viewPager;
    private ImageView backImage;
    private TabPageIndicator tabIndicator;
    /**
     * Tab index to open first, read from the intent as a ResType ordinal; it is 0 when the extra
     * is absent.
     */
    private int resType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_res_manager);
        // Must run before shouldIntercept, which builds the adapter from tabs and enterFromHome.
        loadTabs();
        shouldIntercept();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Database writes run off the main thread, and the runnable reads tabs and their item
        // lists while it runs.
        ThreadHelper.executeConcurrent(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabs.size(); i++) {
                    PageBean page = tabs.get(i);
                    // A page whose list is null is skipped and nothing is saved for it.
                    if (page.items == null) {
                        continue;
                    }

                    // The branch is picked by matching the tab title against a fixed English
                    // string, while the titles themselves come from string resources in loadTabs.
                    if (TextUtils.equals(page.name, "Stickers")) {
                        StickerDao dao = DbHelper.getInstance().getDaoSession().getStickerDao();
                        boolean orderChanged = false;
                        for (int j = 0; j < page.items.size(); j++) {
                            SavedItem item = (SavedItem) page.items.get(j);
                            if (item.getIndex() != j) {
                                orderChanged = true;
                            }
                            // Every item is saved with its list position as its index. For
                            // example, items now ordered B, A get indexes 0 and 1 and are both
                            // written even if unchanged.
                            item.setIndex(j);
                            dao.save(item);
                        }

                        // Listeners are notified only when at least one stored index differed from
                        // its position, so an untouched list saves without posting an event.
                        if (orderChanged) {
                            EventBus.getDefault().post(new ResourceKey(LocalResManager.ResType.STICKER));
                        }
                    } else if (TextUtils.equals(page.name, "Filters")) {
                        // Same pass as for stickers, using the filter table and Filter items.
                        FilterDao dao = DbHelper.getInstance().getDaoSession().getFilterDao();
                        boolean orderChanged = false;
                        for (int j = 0; j < page.items.size(); j++) {
                            Filter item = (Filter) page.items.get(j);
                            if (item.getIndex() != j) {
                                orderChanged = true;
                            }
                            item.setIndex(j);
                            dao.save(item);
                        }

                        if (orderChanged) {
                            EventBus.getDefault().post(new ResourceKey(LocalResManager.ResType.FILTER));
                        }
                    } else if (TextUtils.equals(page.name, "Templates")) {
                        // Same pass again, for templates stored as LocalResource items.
                        TemplateDao dao = DbHelper.getInstance().getDaoSession().getTemplateDao();
                        boolean orderChanged = false;
                        for (int j = 0; j < page.items.size(); j++) {
                            LocalResource item = (LocalResource) page.items.get(j);
                            if (item.getIndex() != j) {
                                orderChanged = true;
                            }
                            item.setIndex(j);
                            dao.save(item);
                        }

                        if (orderChanged) {
                            EventBus.getDefault().post(new ResourceKey(LocalResManager.ResType.TEMPLATE));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void shouldIntercept() {
        this.backImage = (ImageView) this.findViewById(R.id.back_img);
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResLocalManageActivity.this.finish();
            }
        });

        this.tabIndicator = (TabPageIndicator) this.findViewById(R.id.page_indicator);
        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);

        // The adapter receives the entry flag read in loadTabs and the shared tab list.
        LocalPagerAdapter adapter = new LocalPagerAdapter(enterFromHome);
        adapter.setItems(this.tabs);
        this.viewPager.setAdapter(adapter);
        this.tabIndicator.setViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Guards against positions outside the three tabs before reporting.
                if (position >= 0 && position < tabs.size()) {
                    reportTabEvent(tabs.get(position).name);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager does not call onPageSelected when the current item is already 0, so the first
        // tab is reported here by hand.
        if (resType == 0) {
            reportTabEvent(this.tabs.get(0).name);
        }

        // Out-of-range values leave the pager on the first tab. The switch is posted to the
        // indicator's message queue so it runs after onCreate finishes setting up the views.
        if (resType >= 0 && resType < this.tabs.size()) {
            this.tabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    ResLocalManageActivity.this.viewPager.setCurrentItem(ResLocalManageActivity
                            .this.resType);
                }
            });
        }
        this.styleTabIndicator();


    }

    private void reportTabEvent(String name) {
        // Sends the tab title in lower case, for example "Filters" becomes "filters".
        Translations.getTranslator("shop_manage_s").put("eb_key1", name.toLowerCase()).send();
    }

    @Subscribe
    public void onEvent(LocalResEntry event) {
        // When opened from home the screen stays open on this event; otherwise it closes.
        if (this.enterFromHome) {
            return;
        }
        this.finish();
    }

    private void styleTabIndicator() {
        this.tabIndicator.setDividerColor(Color.parseColor("#ffffff"));
        this.tabIndicator.setDividerPadding(10);
        this.tabIndicator.setIndicatorColor(Color.parseColor("#ff6671"));
        this.tabIndicator.setTextColorSelected(Color.parseColor("#ff6671"));
        this.tabIndicator.setTextColor(Color.parseColor("#666666"));
        // 15sp is converted to pixels for the indicator text.
        this.tabIndicator.setTextSize(DisplayUtils.spToPx(this, 15f));
    }

    private void loadTabs() {
        // Both extras fall back to defaults, false and tab 0, when start was not used.
        this.enterFromHome = this.getIntent().getBooleanExtra("intent_key_enter_from_home", false);
        this.resType = this.getIntent().getIntExtra("intent_key_restype", 0);
        PageBean page = new PageBean();
        page.items = LocalResManager.getInstance().listStickers();
        page.name = this.getString(R.string.manage_tab_title_sticker);

        PageBean page1 = new PageBean();
        page1.items = LocalResManager.getInstance().listFilters();
        page1.name = this.getString(R.string.manage_tab_title_filter);

        PageBean page2 = new PageBean();
        page2.items = LocalResManager.getInstance().listTemplates();
        page2.name = this.getString(R.string.manage_tab_title_template);

        this.tabs.add(page);
        this.tabs.add(page1);
        this.tabs.add(page2);

    }

    @Override
    public String getPageName() {
        // Fixed name that identifies this screen for the base activity.
        return "shop_manage";
    }

    public static void start(Context context, LocalResManager.ResType sceneType, boolean enterFromHome) {
        Intent intent = new Intent(context, ResLocalManageActivity.class);
        intent.putExtra("intent_key_enter_from_home", enterFromHome);
        // A null type maps to 0, the sticker tab. Any other type passes its ordinal, which is used
        // directly as the tab index.
        intent.putExtra("intent_key_restype", sceneType == null ? 0 : sceneType.ordinal());
        context.startActivity(intent);
    }
}
