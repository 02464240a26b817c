/*
 * Tests the store screen ShangDianActivity. Its pager must hold three tabs and open on tab 1,
 * "Filter", from the camera and on tab 2, "Template", from the album's dialog. openTemplate parses
 * the shop data the ShopDataManager fetched, finds a template on the first page and builds its
 * TemplateInfoActivity the way a card click would. The tests drive that page's
 * StoreDownloadButton, which is read as state 2 after a finished download and stays 0 for a locked
 * pack. Finished downloads are then looked for in LocalResManager, the download provider, the
 * editor's sticker bar and the camera's filter panel.
 */
package com.almevio.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.db.LocalResource;
import com.almevio.module.camera.controller.CameraActivity;
import com.almevio.module.camera.view.ControlPanelFilterView;
import com.almevio.module.edit.adapter.StickerPackagePagerAdapter;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.edit.view.StickerChooseBarView;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.main.controller.HomeActivity;
import com.almevio.module.store.activity.FilterInfoActivity;
import com.almevio.module.store.activity.ShangDianActivity;
import com.almevio.module.store.activity.StickerInfoActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.WithStandInServer;
import unnamed.TemplateListUtils;

/**
 * The store screen shows one page per tab of the catalog the shop data manager fetched and opens
 * on the tab its entry asks for; a pack's download button keeps a pack that needs a reward locked,
 * and downloads a free one, which the editors then list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreScreenTest extends WithStandInServer {

    /** Waits for the store's pages; it opens on the tab of that index and title. */
    private static void assertOpensOn(ShangDianActivity store, int index, String title) throws Exception {
        ViewPager pages = store.findViewById(R.id.view_pager);
        // The pager's adapter is set only once the pages exist. Reading the current item earlier
        // would check a pager that is still empty.
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        assertEquals(index, pages.getCurrentItem());
        assertEquals(title, pages.getAdapter().getPageTitle(index).toString());
    }

    @Test
    public void filterStoreButtonOpensTheFilterTabAndTemplateOneTheTemplateTab() throws Exception {
        // The camera and storage permissions are granted on the application before any screen is
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_bottom_center_btn).performClick();
        CameraActivity camera = next(home, CameraActivity.class);
        camera.findViewById(R.id.store_img).performClick();
        // The camera's store button must open the store on its second tab.
        assertOpensOn(next(camera, ShangDianActivity.class), 1, "Filter");

        // the album's "template missing" dialog: the template was removed while its photos were chosen
        StoreDownloadButton button = openTemplate("holiday");
        // Holiday is downloaded first so that it is installed when the album opens for it.
        button.performClick();
        idleUntil(() -> button.getState() == 2);
        photo("DCIM/Camera", "a.jpg", 1000);
        photo("DCIM/Camera", "b.jpg", 2000);
        String pkg = "com.almevio.camera.pack.template.holiday";
        AlbumActivity.startForTemplate(home, pkg, null);
        AlbumActivity album = next(home, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.fragment_gallery_rv);
        // Waits until both photos written above are listed before tapping them.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        tap(album, grid, 0);
        tap(album, grid, 1);
        // The template is deleted after its photos are chosen and before OK, so the OK click finds
        // it missing.
        LocalResManager.getInstance().deleteTemplate(LocalResManager.getInstance().findTemplate(pkg));
        album.findViewById(R.id.select_ok).performClick();
        // The dialog's right button must lead to the store opened on the template tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertOpensOn(next(album, ShangDianActivity.class), 2, "Template");
    }

    /** Opens the detail page of the first page's template pack of that name, as its card does. */
    private static StoreDownloadButton openTemplate(String name) throws Exception {
        // Parsing can only start once the shop data manager holds the fetched catalog.
        idleUntil(() -> ShopDataManager.getInstance().getShopData() != null);
        List<StorePageBean> pages = new ArrayList<>();
        StorePageParser.parseTabs(pages, ShopDataManager.getInstance().getShopData());
        ShangDianActivity store = Robolectric.buildActivity(ShangDianActivity.class).setup().get();
        // Only the first page's templates are searched. If no package ends with the name, nothing
        // is started and building the detail page below has no intent.
        for (TemplateItemBean item : TemplateListUtils.collectTemplates(null, pages.get(0))) {
            if (item.packageName.endsWith("." + name)) {
                TemplateInfoActivity.start(store, item, false, "Hot");
            }
        }
        // Robolectric only records the started intent, so the detail page is built from it.
        TemplateInfoActivity detail = Robolectric.buildActivity(TemplateInfoActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        return detail.findViewById(R.id.download_btn);
    }

    @Test
    public void itemThatNeedsARewardStaysLockedWhenTheAdDoesNotFill() throws Exception {
        StoreDownloadButton button = openTemplate("friends");
        String pkg = "com.almevio.camera.pack.template.friends";
        // A pack that needs a reward opens the video offer instead of downloading.
        button.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof VideoDialog && offer.isShowing());
        // its OK button: watch the video
        ViewGroup root = (ViewGroup) ((ViewGroup) offer.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != offer);
        // The loading dialog closes when no ad fills. After that, nothing may be rewarded,
        // downloading or installed.
        idleUntil(() -> !loading.isShowing());

        assertFalse(loading.isShowing());
        assertFalse(RewardManager.getInstance().isRewarded(pkg));
        assertEquals(0, button.getState());
        // fileKey turns the pack URL into the download task's key. A null task means no download
        // was even queued.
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
        // The same key is the task_id column of the provider's row for this download.
        String taskId = ResDownloader.fileKey(url);
        try (Cursor row = button.getContext().getContentResolver().query(DownloadProvider.downloadInfoUri, null,
                "task_id = ?", new String[]{taskId}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(url, row.getString(row.getColumnIndex("base_url")));
            // is_loading 0 marks a download that has finished.
            assertEquals(0, row.getLong(row.getColumnIndex("is_loading")));
            // The recorded size must equal the whole pack file on disk.
            assertEquals(new File("target/packs-res/raw/template_holiday.apk").length(),
                    row.getLong(row.getColumnIndex("downLoad_size")));
        }
        // with its runner gone, the download is still known by its record
        assertFalse(DLDownLoadManager.getInstance().findTask(taskId).isDownloading());
    }

    /** On the store's current page, opens the card of that title and downloads its pack from its detail page. */
    private static void downloadFromDetailPage(ShangDianActivity store, String title,
                                               Class<? extends Activity> detailPage) throws Exception {
        // The page is laid out first so that the card views exist in the decor view and can be
        // searched.
        layout(store, 20000);
        View card = (View) find(store.getWindow().getDecorView(), v -> v.getId() == R.id.title
                && title.equals(((TextView) v).getText().toString())).getParent();
        card.findViewById(R.id.banner).performClick();
        StoreDownloadButton button = next(store, detailPage).findViewById(R.id.download_btn);
        button.performClick();
        idleUntil(() -> button.getState() == 2);
    }

    @Test
    public void packsDownloadedFromDetailPagesShowInTheEditorsStickerBarAndTheCamerasFilterPanel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo("DCIM/Camera", "a.jpg", 1000);
        String stickers = "com.almevio.camera.pack.sticker.hats";
        // The sticker pack must be absent at the start, so finding it later proves this download
        // added it.
        assertNull(LocalResManager.getInstance().findSticker(stickers));
        ShangDianActivity store = Robolectric.buildActivity(ShangDianActivity.class).setup().get();
        ViewPager pages = store.findViewById(R.id.view_pager);
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        downloadFromDetailPage(store, "Hats", StickerInfoActivity.class);
        assertNotNull(LocalResManager.getInstance().findSticker(stickers));
        // Switches to the filter tab without animation, so the Landscape card is on the current
        // page.
        pages.setCurrentItem(1, false);
        downloadFromDetailPage(store, "Landscape", FilterInfoActivity.class);

        AlbumActivity.startForEdit(store, 0);
        AlbumActivity album = next(store, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.fragment_gallery_rv);
        // Exactly one photo was written, so the grid must list one item.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        tap(album, grid, 0);
        EditPictureActivity editor = next(album, EditPictureActivity.class);
        // Item 0 of the edit bar opens the sticker bar that is searched for below.
        tap(editor, editor.findViewById(R.id.edit_bar_rv), 0);
        ViewPager packs = find(editor.getWindow().getDecorView(), v -> v instanceof StickerChooseBarView)
                .findViewById(R.id.view_pager);
        List<String> bar = new ArrayList<>();
        for (int i = 0; i < packs.getAdapter().getCount(); i++) {
            // The bar's subtitle holds the package name, which is why it is compared with the
            // sticker package.
            bar.add(((StickerPackagePagerAdapter) packs.getAdapter()).getPackage(i).subtitle);
        }
        assertTrue(bar.contains(stickers));

        // The camera is built after both downloads, so its filter panel is built from the packs
        // installed by then.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        RecyclerView tabs = camera.findViewById(R.id.rv_filter_title);
        List<String> panel = new ArrayList<>();
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            panel.add(((ControlPanelFilterView.FilterTitleAdapter) tabs.getAdapter()).getItem(i).name);
        }
        assertTrue(panel.contains("Landscape"));
    }
}
