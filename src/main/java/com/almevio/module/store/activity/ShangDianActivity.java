/*
 * Shows the store as tabbed pages in a ViewPager, first built from cached shop data and then
 * rebuilt when ShopDataManager reports a refresh through notifySuccess or notifyError. Resource
 * events posted on EventBus are handled differently depending on the entry type stored in the
 * launch intent. From the home entry they open a router URL, possibly after an ad. From the edit
 * entries they either close the store or pass templates to handleResource, which compares the
 * template's page count with the selected media. A static instance counter and the paused flag let
 * a paused store ignore events while another store instance is alive. The static start methods
 * build the launch intent, optionally after an ad closes.
 */
package com.almevio.module.store.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.db.LocalResource;
import com.almevio.module.camera.view.LongTimeLoadingView;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.ShopDataManager;
import com.almevio.module.store.bean.StorePageBean;
import com.almevio.module.store.view.StoreEmptyContentView;
import com.almevio.module.store.view.TabPageIndicator;
import com.almevio.module.template.activity.EditTemplateActivity;
import com.quaberio.base.OneActivity;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.SpanUtils;
import com.calleto.android.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdCloseHandler;
import unnamed.AdData;
import unnamed.AdManager;
import unnamed.ActivityStack;
import unnamed.EditTimer;
import unnamed.MediaSavedEvent;
import unnamed.FontHelper;
import unnamed.LocalResEntry;
import unnamed.NormalDialog;
import unnamed.RemoteRequestTask;
import unnamed.ScreenUtils;
import unnamed.StorePagerAdapter;
import unnamed.AnalyticsTracker;
import unnamed.Converter;
import unnamed.Translations;

/**
 * Receives refresh results from ShopDataManager (registered in onCreate, removed in onDestroy) and
 * retry clicks from the empty-content view.
 */
public class ShangDianActivity extends OneActivity implements RemoteRequestTask.ResultListener<AdData>, StoreEmptyContentView.TryAgainListener {
    private static final String TAG = ShangDianActivity.class.getName();
    /**
     * Filled in place by StorePageParser.parseTabs and handed to each new adapter; an empty list
     * means the loading or error state is shown instead of pages.
     */
    private List<StorePageBean> resources = new ArrayList<>();
    private View topBar;
    private TabPageIndicator pageIndicator;
    private ViewPager viewPager;
    private StoreEmptyContentView emptyView;
    public enum EnterStoreType {
        HOME,
        EDIT,
        EDIT_FROM_NORMAL,
        EDIT_FROM_COLLAGE,
        EDIT_FROM_TEMPLATE,
    }
    private int enterType;  //区分不同入口进入store，进行不同操作
    /**
     * Read from the "EnterTabType" extra and turned into a pager index by selectInitialTab.
     */
    private int enterTabType; //选中tab
    /**
     * Holds "shop" until a page is shown, then "shop_" plus the page title; returned by
     * getPageName and sent as an analytics parameter.
     */
    private String pageName = "shop";
    /**
     * Replaced by the intent's media list when present; the edit-from-normal save path puts the
     * exported picture at index 0.
     */
    private ArrayList<MediaBean> selectedMedia = new ArrayList<>();
    private boolean paused;
    /**
     * Shared by every instance: incremented in onCreate, decremented and clamped at zero in
     * onDestroy, and read by onEvent to tell whether more than one store is alive.
     */
    private static int activeCount;
    private NormalDialog confirmDialog, noticeDialog;
    private LongTimeLoadingView loadingView;
    /**
     * Times the currently shown page; it is stopped in onPause, restarted in onResume and replaced
     * whenever a counted page switch happens.
     */
    private EditTimer pageTracker2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted before the null-intent check, so the decrement in onDestroy stays balanced even
        // when the activity finishes at once.
        activeCount++;
        setContentView(R.layout.activity_store);
        EventBus.getDefault().register(this);
        if(getIntent() == null){
            finish();
            return;
        }
        // The entry type travels as an enum ordinal, so every comparison below uses ordinal();
        // missing extras default to HOME and tab 0.
        enterType = getIntent().getIntExtra("EnterStoreType", EnterStoreType.HOME.ordinal());
        enterTabType = getIntent().getIntExtra("EnterTabType", 0);
        // Null when the caller passed no media, in which case the empty list from the field
        // initializer is kept.
        final ArrayList<MediaBean> selectedMedia = getIntent().getParcelableArrayListExtra("select_path_list");
        if (selectedMedia != null) {
            this.selectedMedia = selectedMedia;
        }
        // Pages are first built from the cached shop data so the pager can show at once. The
        // refresh that follows reports back through notifySuccess or notifyError.
        StorePageParser.parseTabs(resources, ShopDataManager.getInstance().getShopData());
        initViews();
        ShopDataManager.getInstance().refresh();
        ShopDataManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeCount--;
        if (activeCount < 0) activeCount = 0;
        // Dialog cleanup errors are printed and swallowed, so the listener removal and EventBus
        // unregister below still run.
        try {
            if(noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }
            noticeDialog = null;
            if(confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShopDataManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the handler can start activities, show dialogs and change
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LocalResEntry entry) {
        // Entries whose resId is 2 are ignored for every entry type.
        if (entry.resId == 2) {
            return;
        }
        if (enterType == EnterStoreType.HOME.ordinal()) {
            // When two stores are open and this one is paused, only the other instance acts on the
            // event; for example, activeCount 2 with paused true returns here.
            if(paused && activeCount > 1) return;
            String url = null;
            if (entry.type == LocalResManager.ResType.STICKER) {
                url = AlbumActivity.buildRouterUrl(R.id.sticker_choose_bar, entry.name);
            } else if (entry.type == LocalResManager.ResType.FILTER) {
                url = AlbumActivity.buildRouterUrl(R.id.filter_bar, entry.name);
            } else if (entry.type == LocalResManager.ResType.TEMPLATE) {
                // Templates go straight to the album picker, so no ad is shown and no router URL
                // is built for them.
                AlbumActivity.startForTemplate(this, entry.name, null);
                return;
            }
            try {
                // If the ad is ready, navigation waits for the ad's close callback; otherwise the
                // router URL is opened at once. Failures on either path are printed and ignored.
                if (AdManager.getInstance().isReady(1089, this)) {
                    final String finalUrl = url;
                    AdManager.getInstance().showAd(1089, new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                        @Override
                        public void onClosed() {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1089));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (enterType == EnterStoreType.EDIT.ordinal()) {
            // Opened from the plain edit entry, any resource event simply closes the store.
            finish();
        } else if (enterType == EnterStoreType.EDIT_FROM_NORMAL.ordinal()) {
            if (entry.type == LocalResManager.ResType.TEMPLATE) {
                // Without a shared bitmap there is nothing to export, so the confirm dialog is
                // skipped and the current selection is used as is.
                if (!EditPictureActivity.isSharedBitmapSet()) {
                    handleResource(entry, false);
                    return;
                }
                // Any earlier confirm dialog is dismissed first, so only one stays on screen.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                final Activity topActivity = ActivityStack.getTopActivity();
                // For entries with resId 1 the dialog attaches to the live top activity; otherwise
                // it attaches to this store.
                if (topActivity != null && !topActivity.isFinishing() && entry.resId == 1) {
                    confirmDialog = new NormalDialog(topActivity);
                } else {
                    confirmDialog = new NormalDialog(this);
                }
                // The Converter receives the clicked View; returning null tells the dialog nothing
                // further.
                confirmDialog.setLeftButton(R.string.dialog_btn_no, new Converter() {
                    @Override
                    public Object invoke(Object o) {
                        return handleCancel((View) o);
                    }

                    public Unit handleCancel(View view) {
                        Translations.getTranslator("template_photo_cancel_c").send();
                        confirmDialog.dismiss();
                        return null;
                    }
                });
                confirmDialog.setRightButton(R.string.dialog_btn_yes, new Converter() {
                    @Override
                    public Object invoke(Object o) {
                        return handleConfirm((View) o);
                    }

                    public Unit handleConfirm(View view) {
                        Translations.getTranslator("template_photo_ok_c").send();
                        // The save callbacks show the loading overlay at the start. On success
                        // they post MediaSavedEvent, hide the overlay, put the saved picture first
                        // in the selection and continue with handleResource. On failure they hide
                        // the overlay and show a toast.
                        EditPictureActivity.exportCurrentBitmap(new EditPictureActivity.SaveCallback() {
                            @Override
                            public void onSaveStart() {
                                loadingView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSaveSuccess(MediaBean media) {
                                EventBus.getDefault().post(new MediaSavedEvent());
                                loadingView.setVisibility(View.INVISIBLE);
                                if (selectedMedia == null) {
                                    selectedMedia = new ArrayList<MediaBean>();
                                }
                                selectedMedia.add(0, media);
                                handleResource(entry, false);
                            }

                            @Override
                            public void onSaveFailed() {
                                loadingView.setVisibility(View.INVISIBLE);
                                Toast.makeText(ShangDianActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return null;
                    }
                });
                confirmDialog.setDescription(R.string.template_dialog_msg_3);
                // The show analytics event is sent only when the dialog is actually shown by this
                // call.
                if(!confirmDialog.isShowing()) {
                    confirmDialog.show();
                    Translations.getTranslator("template_photo_s").send();
                }
            } else {
                finish();
            }
        } else if (enterType == EnterStoreType.EDIT_FROM_COLLAGE.ordinal()) {
            if (entry.type == LocalResManager.ResType.TEMPLATE) {
                // Collage templates go to handleResource without closing the template info screen;
                // other resource types close the store.
                handleResource(entry, false);
            } else {
                finish();
            }
        } else if (enterType == EnterStoreType.EDIT_FROM_TEMPLATE.ordinal()) {
            if (entry.type == LocalResManager.ResType.TEMPLATE) {
                // Passing true makes a matching template close the template info screen and the
                // store instead of opening the editor.
                handleResource(entry, true);
            } else {
                finish();
            }
        }
    }

    /**
     * Decides where a template goes. With no selected media the album picker opens for the
     * template. A missing or invalid template does nothing. When the page count matches the
     * selection, the flow finishes. Otherwise a notice dialog states how many pictures the
     * template needs; for example, a 3-page template with 2 selected pictures shows " 3 ".
     */
    private void handleResource(final LocalResEntry entry, final boolean closeTemplateInfoActivity) {
        if (selectedMedia == null || selectedMedia.size() <= 0) {
            AlbumActivity.startForTemplate(ShangDianActivity.this, entry.name, null, true);
            return;
        }
        final LocalResource localResource = LocalResManager.getInstance().findTemplate(entry.name);
        if (localResource == null || !localResource.getResource().isValid()) {
            return;
        }
        final int count = localResource.getResource().getPageCount();
        // Example: a 2-page template with 2 selected pictures takes this branch; with 1 picture it
        // falls through to the notice dialog.
        if (count == selectedMedia.size()) {
            // In this branch TemplateInfoActivity is finished only when it is the top activity,
            // and the template editor is not started here.
            if (closeTemplateInfoActivity) {
                Activity activity = ActivityStack.getTopActivity();
                if (activity != null && activity instanceof TemplateInfoActivity) {
                    activity.finish();
                }
                finish();
            } else {
                EditTemplateActivity.start(ShangDianActivity.this, selectedMedia, entry.name);
                finish();
            }
            return;
        }
        // A finishing store builds no dialog, so none is left attached to a dying window.
        if (isFinishing()) {
            noticeDialog = null;
            return;
        }
        if(noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        final Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity != null && !topActivity.isFinishing() && entry.resId == 1) {
            noticeDialog = new NormalDialog(topActivity);
        } else {
            noticeDialog = new NormalDialog(this);
        }
        noticeDialog.setLeftButton(R.string.template_dialog_btn_title_1, new Converter() {
            @Override
            public Object invoke(Object o) {
                return handleCancel((View) o);
            }

            public Unit handleCancel(View view) {
                Translations.getTranslator("template_notice_cancel_c").send();
                noticeDialog.dismiss();
                return null;
            }
        });

        noticeDialog.setRightButton(R.string.template_dialog_btn_title_2, new Converter() {
            @Override
            public Object invoke(Object o) {
                return handleConfirm((View) o);
            }

            public Unit handleConfirm(View view) {
                Translations.getTranslator("template_notice_ok_c").send();
                // Reopens the album for this template and carries the current selection along, so
                // the user can fill the remaining pages.
                AlbumActivity.startForTemplate(ShangDianActivity.this, entry.name, selectedMedia, true);
                noticeDialog.dismiss();
                return null;
            }
        });

        // Joins the first message, the page count padded with spaces and drawn in a larger font, a
        // different color and FontHelper's typeface, and the second message into one styled
        // description.
        noticeDialog.setDescription(new SpanUtils().append(getString(R.string.template_dialog_msg_1))
                .setForegroundColor(Color.parseColor("#333333"))
                .append(" " + String.valueOf(count) + " ")
                .setForegroundColor(Color.parseColor("#ff6671"))
                .setFontSize(ScreenUtils.dpToPx(16.0F))
                .setTypeface(FontHelper.getTypeface())
                .append(getString(R.string.template_dialog_msg_2))
                .setForegroundColor(Color.parseColor("#333333"))
                .create());

        if(!noticeDialog.isShowing()) {
            noticeDialog.show();
            Translations.getTranslator("template_notice_s").send();
        }
    }
    /**
     * Runs from onCreate and again from notifySuccess. Each run builds a fresh adapter over
     * resources, switches between the empty and paged states, starts a timer for the first page,
     * re-attaches the tab indicator and selects the initial tab.
     */
    private void initViews() {
        loadingView = (LongTimeLoadingView) findViewById(R.id.loading_animation);
        // A clickable, focusable overlay takes the touches, so the screen beneath cannot be used
        // while an export is running.
        loadingView.setClickable(true);
        loadingView.setFocusable(true);
        loadingView.setVisibility(View.INVISIBLE);
        pageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        topBar = findViewById(R.id.top_bar);
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.local_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Translations.getTranslator("shop_manage_c")
                        .addParam("eb_key1",pageName).send();
                ResLocalManageActivity.start(ShangDianActivity.this, null, enterType == EnterStoreType.HOME.ordinal());
            }
        });

        // The local-management button is shown only when the store was opened from home.
        findViewById(R.id.local_img).setVisibility(enterType == EnterStoreType.HOME.ordinal() ? View.VISIBLE : View.GONE);
        emptyView = (StoreEmptyContentView) findViewById(R.id.empty_content_view);
        emptyView.setOnTryAgainClickListener(this);

        StorePagerAdapter storePagerAdapter = new StorePagerAdapter();
        storePagerAdapter.setPages(resources);
        // With no pages the empty view shows loading and the top bar is pinned; with pages it
        // hides and the bar may scroll away.
        if (resources.size() == 0) {
            emptyView.showLoading();
            setToolbarScrollable(false);
        } else {
            emptyView.hideView();
            setToolbarScrollable(true);
        }
        viewPager.setAdapter(storePagerAdapter);
        if (storePagerAdapter.getCount() > 0) {
            CharSequence title = storePagerAdapter.getPageTitle(0);
            // A null title becomes "unknown", giving "shop_unknown".
            pageName = "shop_"+ (title == null ? "unknown" : title.toString());
            AnalyticsTracker.getTranslator("shop_show_s")
                    .addParam("eb_key1", title == null ? "unknown" : title.toString()).send();
            // initViews can run again, so the timer for the previous first page is stopped before
            // it is replaced.
            if (pageTracker2 != null) {
                pageTracker2.stop();
            }
            pageTracker2 = new EditTimer(pageName);
            pageTracker2.start();
        }
        // initViews also runs again from notifySuccess. Removing first keeps the listener from being
        // registered twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageIndicator.setViewPager(viewPager);
        setupTabIndicator();
        selectInitialTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Resumes timing the current page; onPause below stops it, so time spent in the background
        // is not counted.
        if(pageTracker2 != null) {
            pageTracker2.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if(pageTracker2 != null) {
            pageTracker2.stop();
        }
    }

    /**
     * SCROLL with ENTER_ALWAYS lets the top bar scroll out with the content and come back on any
     * downward scroll; 0 pins it. Setting the params again applies the new flags.
     */
    private void setToolbarScrollable(boolean scrollable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topBar.getLayoutParams();
        int flag = scrollable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0;
        params.setScrollFlags(flag);
        topBar.setLayoutParams(params);
    }
    private void setupTabIndicator() {
        pageIndicator.setDividerColor(Color.parseColor("#ffffff"));
        pageIndicator.setDividerPadding(10);
        pageIndicator.setIndicatorColor(Color.parseColor("#ff6671"));
        pageIndicator.setTextColorSelected(Color.parseColor("#ff6671"));
        pageIndicator.setTextColor(Color.parseColor("#666666"));
        // The text size is converted from 15sp to pixels for this screen; the divider padding
        // above is passed as the raw value 10.
        pageIndicator.setTextSize(DisplayUtils.spToPx(this, 15f));
    }

    /**
     * Maps the launch tab to a pager index: 2 gives 1, 3 gives 2, and any other value gives 0. An
     * index past the last page falls back to 0; for example, tab 3 with only two pages selects
     * page 0.
     */
    private void selectInitialTab() {
        if (viewPager == null || resources == null) {
            return;
        }
        // tab types 0 and 1 both open the first page
        int tabIndex = 0;
        switch (enterTabType) {
            case 2:
                tabIndex = 1;
                break;
            case 3:
                tabIndex = 2;
                break;
        }
        if (tabIndex >= resources.size()) {
            tabIndex = 0;
        }
        viewPager.setCurrentItem(tabIndex, true);
    }

    @Override
    public void notifySuccess(AdData ad, boolean fromHeadCache) {
        // A result from the head cache is ignored when pages are already on screen, apart from
        // hiding the empty view; any other result re-parses the shop data and rebuilds the views.
        // The ad argument is not read.
        if(resources != null && resources.size() > 0 && fromHeadCache) {
            emptyView.hideView();
            return;
        }
        StorePageParser.parseTabs(resources, ShopDataManager.getInstance().getShopData());
        initViews();
        emptyView.hideView();
    }

    @Override
    public void notifyError(int errorCode, String errMsg) {
        // Errors matter only while nothing is displayed; already shown pages stay in place and are
        // not replaced by error tips.
        if (resources == null || resources.size() == 0) {
            emptyView.showErrorTips();
            setToolbarScrollable(false);
        }
    }

    /**
     * Held in a field so that initViews can remove and re-add the same instance.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        private long lastPageSwitchTime;

        @Override
        public void onPageSelected(int position) {
            // Switches within 200 ms of the last counted one are skipped for analytics and timing.
            // For example, a switch counted at 1000 ms makes one at 1150 ms leave pageName
            // unchanged. lastPageSwitchTime starts at 0, so the first switch always counts.
            if (System.currentTimeMillis() - lastPageSwitchTime > 200 && viewPager.getAdapter() != null) {
                final CharSequence slug = viewPager.getAdapter().getPageTitle(position);
                pageName = "shop_"+ (slug == null ? "unknown" : slug.toString());
                AnalyticsTracker.getTranslator("shop_show_s")
                        .addParam("eb_key1", slug == null ? "unknown" : slug.toString()).send();
                lastPageSwitchTime = System.currentTimeMillis();
                // A new timer is created only if one already existed, that is, after initViews
                // found at least one page.
                if(pageTracker2 != null) {
                    pageTracker2.stop();
                    pageTracker2 = new EditTimer(pageName);
                    pageTracker2.start();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Called by the empty view's retry button. With a network connection it starts a new refresh
     * and shows loading again; without one it only shows a toast.
     */
    @Override
    public void shouldIntercept() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ShopDataManager.getInstance().refresh();
            emptyView.showLoading();
            setToolbarScrollable(false);
        } else {
            Toast.makeText(this, R.string.store_loading_msg_2, Toast.LENGTH_SHORT).show();
        }
    }

    public static void start(Context context, EnterStoreType enterStoreType, int tab) {
        start(context, enterStoreType, tab, null);
    }

    /**
     * The ad can be shown only when the context is an Activity. If it is ready, the intent is
     * built and started in the ad's close callback; otherwise it is started at once. A null entry
     * type leaves out the extra, so onCreate falls back to HOME.
     */
    public static void start(final Context context, final EnterStoreType enterStoreType, final int tab, final ArrayList<MediaBean> selectedMedia) {
        boolean canShowAd = false;
        if(context instanceof Activity) {
            canShowAd = AdManager.getInstance().isReady(1089, (Activity)context);
        }
        if(canShowAd) {
            AdManager.getInstance().showAd(1089, new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                @Override
                public void onClosed() {
                    Intent intent = new Intent(context, ShangDianActivity.class);
                    if (enterStoreType != null) {
                        intent.putExtra("EnterStoreType", enterStoreType.ordinal());
                    }
                    intent.putExtra("EnterTabType", tab);
                    if (selectedMedia != null) {
                        intent.putParcelableArrayListExtra("select_path_list", selectedMedia);
                    }
                    context.startActivity(intent);
                }
            }, 1089));
        } else {
            Intent intent = new Intent(context, ShangDianActivity.class);
            if (enterStoreType != null) {
                intent.putExtra("EnterStoreType", enterStoreType.ordinal());
            }
            intent.putExtra("EnterTabType", tab);
            if (selectedMedia != null) {
                intent.putParcelableArrayListExtra("select_path_list", selectedMedia);
            }
            context.startActivity(intent);
        }
    }

    public interface StoreEnterListener {
        void onStoreEnterClick(int index);
    }

    /**
     * Returns "shop" before any page is shown and "shop_" plus the current page title afterwards.
     */
    @Override
    public String getPageName() {
        return pageName;
    }
}
