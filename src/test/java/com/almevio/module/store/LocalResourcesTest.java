package com.almevio.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almevio.db.Filter;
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
import org.robolectric.RobolectricTestRunner;

import server.WithStandInServer;
import unnamed.CacheEntry;
import unnamed.FilterGroup;
import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.GpuFilterGroup;

/** The resource packs: built-in packs registered at start, downloads registered or refused. */
@RunWith(RobolectricTestRunner.class)
public class LocalResourcesTest extends WithStandInServer {

    private static final String CULT = "com.almevio.camera.pack.filter.cult";
    private HttpServer packServer;

    @After
    public void stopPackServer() {
        if (packServer != null) {
            packServer.stop(0);
        }
    }


    @Test
    public void builtInFilterPacksAreRegisteredAtStartAndListedBack() throws Exception {
        idleUntil(() -> FilterManager.getInstance().getFilterGroups().size() == 5);
        List<FilterGroup> groups = FilterManager.getInstance().getFilterGroups();
        assertEquals(5, groups.size());
        FilterGroup portrait = null;
        for (FilterGroup group : groups) {
            if ("Portrait".equals(group.name)) {
                portrait = group;
            }
        }
        List<String> classes = new ArrayList<>();
        for (FilterItem item : portrait.items) {
            classes.add(item.filter.getClass().getName());
        }
        assertEquals(List.of("filters.PFilter1", "filters.PFilter2", "filters.PFilter3"), classes);
    }

    private String serve(int status, byte[] body) throws Exception {
        packServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        packServer.createContext("/", exchange -> {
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
        volatile boolean completed;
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
        byte[] apk = Files.readAllBytes(new File("target/packs-res/raw/cult.apk").toPath());
        String url = serve(200, apk);
        idleUntil(() -> FilterManager.getInstance().getFilterGroups().size() == 5);
        LocalResManager.getInstance().deleteFilter(LocalResManager.getInstance().findFilter(CULT));
        Recorder recorder = new Recorder();
        ResDownloader.getInstance().download(LocalResManager.ResType.FILTER, url, "cult", recorder);
        idleUntil(() -> recorder.completed);
        assertTrue(recorder.completed);
        assertTrue(new File(ResDownloader.getLocalPath(LocalResManager.ResType.FILTER, url)).isFile());
        Filter registered = LocalResManager.getInstance().findFilter(CULT);
        assertTrue(((GpuFilterGroup) registered.getResource()).isValid());
    }

    @Test
    public void failedDownloadReportsTheErrorAndRegistersNothing() throws Exception {
        idleUntil(() -> FilterManager.getInstance().getFilterGroups().size() == 5);
        int before = LocalResManager.getInstance().listFilters().size();

        String missing = serve(404, new byte[0]).replace("cult", "missing");
        Recorder notFound = new Recorder();
        ResDownloader.getInstance().download(LocalResManager.ResType.FILTER, missing, "missing", notFound);
        idleUntil(() -> notFound.errorCode != 0);
        assertEquals(404, notFound.errorCode);

        packServer.stop(0);
        Recorder gone = new Recorder();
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
        String url = serve(200, "not a pack".getBytes()).replace("cult", "broken");
        Recorder recorder = new Recorder();
        ResDownloader.getInstance().download(LocalResManager.ResType.FILTER, url, "broken", recorder);
        idleUntil(() -> recorder.completed);
        assertTrue(recorder.completed);
        assertFalse(new File(ResDownloader.getLocalPath(LocalResManager.ResType.FILTER, url)).exists());
        assertEquals(before, LocalResManager.getInstance().listFilters().size());
    }
}
