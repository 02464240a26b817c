package com.almevio.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.almevio.camera.R;
import com.almevio.db.LocalResource;
import com.almevio.module.store.activity.ShangDianActivity;
import com.almevio.module.store.activity.StorePageParser;
import com.almevio.module.store.activity.TemplateInfoActivity;
import com.almevio.module.store.bean.StorePageBean;
import com.almevio.module.store.bean.TemplateItemBean;
import com.almevio.module.store.view.StoreDownloadButton;
import com.almevio.module.store.view.VideoDialog;
import com.elrerel.dlmodule.DLDownLoadManager;
import com.elrerel.dlmodule.provider.DownloadProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.WithStandInServer;
import unnamed.TemplateListUtils;

/**
 * The store screen shows one page per tab of the catalog the shop data manager fetched; a pack's
 * download button keeps a pack that needs a reward locked, and downloads a free one.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest extends WithStandInServer {

    @Test
    public void storeShowsTheCatalogTabs() throws Exception {
        idleUntil(() -> ShopDataManager.getInstance().getShopData() != null);
        ShangDianActivity store = Robolectric.buildActivity(ShangDianActivity.class).setup().get();
        ViewPager pages = store.findViewById(R.id.view_pager);
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("Hot", pages.getAdapter().getPageTitle(0).toString());
    }

    /** Opens the detail page of the first page's template pack of that name, as its card does. */
    private static StoreDownloadButton openTemplate(String name) throws Exception {
        idleUntil(() -> ShopDataManager.getInstance().getShopData() != null);
        List<StorePageBean> pages = new ArrayList<>();
        StorePageParser.parseTabs(pages, ShopDataManager.getInstance().getShopData());
        ShangDianActivity store = Robolectric.buildActivity(ShangDianActivity.class).setup().get();
        for (TemplateItemBean item : TemplateListUtils.collectTemplates(null, pages.get(0))) {
            if (item.packageName.endsWith("." + name)) {
                TemplateInfoActivity.start(store, item, false, "Hot");
            }
        }
        TemplateInfoActivity detail = Robolectric.buildActivity(TemplateInfoActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        return detail.findViewById(R.id.download_btn);
    }

    @Test
    public void itemThatNeedsARewardStaysLockedWhenTheAdDoesNotFill() throws Exception {
        StoreDownloadButton button = openTemplate("friends");
        String pkg = "com.almevio.camera.pack.template.friends";
        button.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof VideoDialog && offer.isShowing());
        // its OK button: watch the video
        ViewGroup root = (ViewGroup) ((ViewGroup) offer.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != offer);
        idleUntil(() -> !loading.isShowing());

        assertFalse(loading.isShowing());
        assertFalse(RewardManager.getInstance().isRewarded(pkg));
        assertEquals(0, button.getState());
        assertNull(DLDownLoadManager.getInstance().findTask(
                ResDownloader.fileKey("http://127.0.0.1:8765/packs/template_friends.apk")));
        assertNull(LocalResManager.getInstance().findTemplate(pkg));
    }

    @Test
    public void storeDownloadLeavesItsRecordInTheProviderAndThePackInTheLocalList() throws Exception {
        StoreDownloadButton button = openTemplate("holiday");
        String pkg = "com.almevio.camera.pack.template.holiday";
        String url = "http://127.0.0.1:8765/packs/template_holiday.apk";
        button.performClick();
        idleUntil(() -> button.getState() == 2);

        List<String> installed = new ArrayList<>();
        for (LocalResource template : LocalResManager.getInstance().listTemplates()) {
            installed.add(template.getPackageName());
        }
        assertTrue(installed.contains(pkg));
        String taskId = ResDownloader.fileKey(url);
        try (Cursor row = button.getContext().getContentResolver().query(DownloadProvider.downloadInfoUri, null,
                "task_id = ?", new String[]{taskId}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(url, row.getString(row.getColumnIndex("base_url")));
            assertEquals(0, row.getLong(row.getColumnIndex("is_loading")));
            assertEquals(new File("target/packs-res/raw/template_holiday.apk").length(),
                    row.getLong(row.getColumnIndex("downLoad_size")));
        }
        // with its runner gone, the download is still known by its record
        assertFalse(DLDownLoadManager.getInstance().findTask(taskId).isDownloading());
    }
}
