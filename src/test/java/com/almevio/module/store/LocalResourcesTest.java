/*
 * Tests the resource packs held by the FilterManager, LocalResManager and ResDownloader
 * singletons. The built-in packs are checked first. Downloads are then fed from a local HttpServer
 * and observed through a Recorder listener. Last, rows on the manage screen are reordered and
 * deleted with touches and clicks. Each test that counts or deletes packs first waits for the five
 * built-in filter groups, so that its counts do not shift under it. The packServer field is
 * shared: serve sets it and the @After method stops it.
 */
package com.almevio.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.almevio.camera.R;
import com.almevio.db.Filter;
import com.almevio.db.SavedItem;
import com.almevio.module.store.activity.ResLocalManageActivity;
import com.almevio.module.store.activity.ShangDianActivity;
import com.almevio.module.store.activity.StickerInfoActivity;
import com.almevio.module.store.view.LocalPageContentView;
import com.elrerel.dlmodule.DownloadListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.WithStandInServer;
import unnamed.CacheEntry;
import unnamed.FilterGroup;
import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.GpuFilterGroup;

/**
 * The resource packs: built-in packs registered at start, downloads registered or refused, and the
 * local manage screen's reorder and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalResourcesTest extends WithStandInServer {

    /**
     * This is the package the served cult.apk registers under. The download test removes it first,
     * so the lookup afterwards can only find the pack the download registered.
     */
    private static final String CULT = "com.almevio.camera.pack.filter.cult";
    /**
     * Each call to serve replaces this field with a new server. Only the last one is stopped after
     * the test.
     */
    private HttpServer packServer;

    @After
    public void stopPackServer() {
        // The field is null in tests that never call serve.
        if (packServer != null) {
            packServer.stop(0);
        }
    }


    @Test
    public void builtInFilterPacksAreRegisteredAtStartAndListedBack() throws Exception {
        // Waits for the built-in groups before reading the list, so the size and the names below
        // see all five.
        idleUntil(() -> FilterManager.getInstance().getFilterGroups().size() == 5);
        List<FilterGroup> groups = FilterManager.getInstance().getFilterGroups();
        assertEquals(5, groups.size());
        // If either name is missing, its variable stays null and the loops below throw, which
        // fails the test.
        FilterGroup portrait = null;
        FilterGroup sweet = null;
        for (FilterGroup group : groups) {
            if ("Portrait".equals(group.name)) {
                portrait = group;
            }
            if ("Sweet".equals(group.name)) {
                sweet = group;
            }
        }
        // GpuFilterGroup creates each filter by name; each reports its name and preview icon
        List<String> classes = new ArrayList<>();
        for (FilterItem item : portrait.items) {
            classes.add(item.filter.getClass().getName());
        }
        // The Portrait items must hold these filter classes, in this order.
        assertEquals(List.of("filters.PFilter1", "filters.PFilter2", "filters.PFilter3"), classes);
        List<String> names = new ArrayList<>();
        for (FilterItem item : sweet.items) {
            names.add(item.name);
            // Each preview is decoded from the item's own Resources and resource id. It must be 64
            // pixels wide.
            Bitmap icon = BitmapFactory.decodeResource(item.resources, item.resId);
            assertEquals(64, icon.getWidth());
        }
        assertEquals(List.of("O1", "O2", "O3"), names);
    }

    /**
     * Port 0 lets the OS pick a free port, and every path gets the same status and body. Callers
     * replace "cult" in the returned URL to make distinct paths. For example, ".../cult.apk"
     * becomes ".../missing.apk", which gives a distinct local path.
     */
    private String serve(int status, byte[] body) throws Exception {
        packServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        packServer.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that no body follows. That is why only status 200
            // writes one.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        packServer.start();
        return "http://127.0.0.1:" + packServer.getAddress().getPort() + "/cult.apk";
    }

    /** Records what the downloader reports. */
    static class Recorder extends DownloadListener.EmptyDownloadListener {
        /**
         * The fields are volatile so that a write by any thread is visible to the test's polling
         * loop.
         */
        volatile boolean completed;
        /**
         * 0 means no error yet. The failure test waits for this field to become non-zero.
         */
        volatile int errorCode;

        @Override
        public void onComplete(CacheEntry entry) {
            completed = true;
        }

        @Override
        public void onError(CacheEntry entry, int code, String msg) {
            errorCode = code;
        }
    }

    @Test
    public void downloadedPackLandsInItsFolderAndIsRegistered() throws Exception {
        // The same pack file is served as it is stored in target/packs-res/raw.
        byte[] apk = Files.readAllBytes(new File("target/packs-res/raw/cult.apk").toPath());
        String url = serve(200, apk);
        idleUntil(() -> FilterManager.getInstance().getFilterGroups().size() == 5);
        LocalResManager.getInstance().deleteFilter(LocalResManager.getInstance().findFilter(CULT));
        Recorder recorder = new Recorder();
        ResDownloader.getInstance().download(LocalResManager.ResType.FILTER, url, "cult", recorder);
        idleUntil(() -> recorder.completed);
        assertTrue(recorder.completed);
        // getLocalPath derives the file from the type and the URL, so the downloaded file is
        // checked where the downloader stores it.
        assertTrue(new File(ResDownloader.getLocalPath(LocalResManager.ResType.FILTER, url)).isFile());
        Filter registered = LocalResManager.getInstance().findFilter(CULT);
        assertTrue(((GpuFilterGroup) registered.getResource()).isValid());
    }

    @Test
    public void failedDownloadReportsTheErrorAndRegistersNothing() throws Exception {
        idleUntil(() -> FilterManager.getInstance().getFilterGroups().size() == 5);
        // The count taken before the downloads lets the end of the test check that neither failure
        // registered a filter.
        int before = LocalResManager.getInstance().listFilters().size();

        // A 404 has no body, so the empty array is never written.
        String missing = serve(404, new byte[0]).replace("cult", "missing");
        Recorder notFound = new Recorder();
        ResDownloader.getInstance().download(LocalResManager.ResType.FILTER, missing, "missing", notFound);
        idleUntil(() -> notFound.errorCode != 0);
        assertEquals(404, notFound.errorCode);

        // With the server stopped, the next request finds no listener on that port, and the
        // downloader reports 103 for it.
        packServer.stop(0);
        Recorder gone = new Recorder();
        // A different URL than the 404 one is used, so this request is a separate download.
        ResDownloader.getInstance().download(LocalResManager.ResType.FILTER, missing.replace("missing", "gone"), "gone", gone);
        idleUntil(() -> gone.errorCode != 0);
        assertEquals(103, gone.errorCode);

        assertFalse(notFound.completed || gone.completed);
        assertEquals(before, LocalResManager.getInstance().listFilters().size());
    }

    @Test
    public void downloadedFileThatIsNoPackIsDroppedAndNotRegistered() throws Exception {
        idleUntil(() -> FilterManager.getInstance().getFilterGroups().size() == 5);
        int before = LocalResManager.getInstance().listFilters().size();
        // Status 200 with a body that is no pack: the download completes, but the file is dropped
        // and nothing is registered.
        String url = serve(200, "not a pack".getBytes()).replace("cult", "broken");
        Recorder recorder = new Recorder();
        ResDownloader.getInstance().download(LocalResManager.ResType.FILTER, url, "broken", recorder);
        idleUntil(() -> recorder.completed);
        assertTrue(recorder.completed);
        assertFalse(new File(ResDownloader.getLocalPath(LocalResManager.ResType.FILTER, url)).exists());
        assertEquals(before, LocalResManager.getInstance().listFilters().size());
    }

    /**
     * The list keeps the order of listStickers, which is the order the drag test compares.
     */
    private static List<String> stickerPackages() {
        List<String> packages = new ArrayList<>();
        for (SavedItem item : LocalResManager.getInstance().listStickers()) {
            packages.add(item.getPackageName());
        }
        return packages;
    }

    /**
     * MotionEvent.obtain takes the down time, the event time, the action, x, y and meta state 0.
     * Every event of one gesture shares the same down time. The event is dispatched at the decor
     * view so that it is routed the way a real touch is. recycle returns the event to the pool
     * after dispatch.
     */
    private static void touch(View root, int action, long downTime, int[] at) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The centre of the view, in its window. */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a view placed at (10, 100) in its window with a size of 40 by 20 gives (30,
        // 110).
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    @Test
    public void manageScreenSavesTheDraggedOrderAndDeletesThePacksRow() throws Exception {
        // Waits until all eight stickers are listed, so that the expected order is complete.
        idleUntil(() -> LocalResManager.getInstance().listStickers().size() == 8);
        List<String> expected = stickerPackages();
        ShangDianActivity store = Robolectric.buildActivity(ShangDianActivity.class).setup().get();
        store.findViewById(R.id.local_img).performClick();
        ActivityController<ResLocalManageActivity> controller = Robolectric.buildActivity(
                ResLocalManageActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        ResLocalManageActivity manage = controller.get();
        // Idling the main looper lets the pager and its pages finish building before their
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = manage.findViewById(R.id.view_pager);
        // Page 0 of the pager holds the stickers, and its first child is the list of rows.
        LocalPageContentView stickers = (LocalPageContentView) pager.getChildAt(0);
        RecyclerView rows = (RecyclerView) stickers.getChildAt(0);
        View root = manage.getWindow().getDecorView();

        // drag the first row by its handle down onto the third
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        int[] from = centre(first.findViewById(R.id.drag_icon));
        // The target keeps x and moves y by the distance between the tops of row 0 and row 2. With
        // rows 100 pixels tall, that is 200 pixels down.
        int[] to = {from[0], from[1] + rows.findViewHolderForAdapterPosition(2).itemView.getTop() - first.getTop()};
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, down, from);
        touch(root, MotionEvent.ACTION_MOVE, down, to);
        touch(root, MotionEvent.ACTION_UP, down, to);
        // Mirrors the drag in the expected list: [a, b, c, d] becomes [b, c, a, d].
        expected.add(2, expected.remove(0));
        shadowOf(Looper.getMainLooper()).idle();

        // delete what is now the first row
        ((ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView).getChildAt(2).performClick();
        String deleted = expected.remove(0);
        // The delete reaches LocalResManager at once. The new order is only checked after the
        // screen pauses.
        assertNull(LocalResManager.getInstance().findSticker(deleted));

        // a row opens its pack's detail page
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(StickerInfoActivity.class.getName(),
                shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

        // The saved order is awaited only after the pause, and it must match the drag with the
        // deleted pack removed.
        controller.pause();
        idleUntil(() -> stickerPackages().equals(expected));
        assertEquals(expected, stickerPackages());
    }
}
