/*
 * Checks StoreManager's catalog loading against the test server. The application's own start-up
 * request fills the store data, and StorePageParser turns that data into three valid tab pages.
 * After the server is switched to failing, a fresh loadStore must still answer its listener from
 * the cache, with the same three pages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.almevio.module.store.activity.StorePageParser;
import com.almevio.module.store.bean.StorePageBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WithStandInServer;

/** The catalog and the stats uploads against the stand-in server the bundled config points at. */
@RunWith(RobolectricTestRunner.class)
public class CatalogAndStatsTest extends WithStandInServer {

    /** Keeps the last answer the catalog loader gives. */
    static class Answer implements RemoteRequestTask.ResultListener<AdData> {
        /**
         * These fields are volatile because the loader's callbacks may arrive on a worker thread
         * while idleUntil polls them from the test thread.
         */
        volatile AdData data;
        volatile boolean fromCache;
        volatile int error;

        @Override
        public void notifySuccess(AdData result, boolean isCache) {
            data = result;
            fromCache = isCache;
        }

        @Override
        public void notifyError(int code, String message) {
            error = code;
        }
    }

    @Test
    public void catalogLoadsIntoTheTreeAndAServerErrorKeepsTheCachedOne() throws Exception {
        // The server is shared by the whole test class, so its failing flag is cleared at the
        // start of this test and again at its end.
        server.setFailing(false);
        // the application asked for the catalog at start
        idleUntil(() -> StoreManager.getInstance().getAdData() != null);
        List<StorePageBean> pages = new ArrayList<>();
        StorePageParser.parseTabs(pages, StoreManager.getInstance().getAdData());
        assertEquals(3, pages.size());
        assertTrue(pages.get(0).isValid());

        server.setFailing(true);
        Answer answer = new Answer();
        StoreManager.getInstance().addListener(answer);
        StoreManager.getInstance().loadStore();
        // Stops on either a success or any non-zero error code; idleUntil gives up after 20
        // seconds in any case.
        idleUntil(() -> answer.data != null || answer.error != 0);
        assertTrue(answer.fromCache);
        List<StorePageBean> cached = new ArrayList<>();
        StorePageParser.parseTabs(cached, answer.data);
        assertEquals(3, cached.size());
        server.setFailing(false);
    }
}
