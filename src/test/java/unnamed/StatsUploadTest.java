/*
 * Sends a connectivity broadcast and records the server's stats event count. It then sends one
 * event through Translations and polls until the count grows, checking that an upload was
 * recorded.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WithStandInServer;

/** Stats events, queued by the stats controller the application starts, reach the stand-in collector. */
@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest extends WithStandInServer {

    @Test
    public void statsEventsQueueAndUploadToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        int before = server.getStatsEventCount();
        Translations.getTranslator("home_shop_c").send();
        // Polls for at most 50 rounds, each advancing main-looper time by one second and sleeping
        // 50 ms for worker threads. The loop ends as soon as the count rises above the baseline.
        for (int i = 0; i < 50 && server.getStatsEventCount() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(server.getStatsEventCount() > before);
        assertNotNull(server.getStatsUploads().get(0));
    }
}
