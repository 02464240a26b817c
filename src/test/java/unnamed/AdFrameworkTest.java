/*
 * Drives the AdManager and AdConsentManager singletons. Listeners are registered per slot id, and
 * a preload of slot 1001 runs through the app's loaders until a failure comes back on the main
 * looper. That failure must reach only the listeners still registered. Consent is set through a
 * static setter, and init is called again before it is read back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WithStandInServer;

/** The ad framework as the application starts it: slots run through the loaders to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdFrameworkTest extends WithStandInServer {

    /** Counts the callbacks a screen's listener gets. */
    static class Recorder extends EmptyAdListener {
        /**
         * Counts both request and failure callbacks, so a count of zero proves the listener was
         * never called at all.
         */
        int events;
        String reason;

        @Override
        public void onAdRequest(org.greenrobot.eventbus.PlacementStrategy placement) {
            events++;
        }

        @Override
        public void onAdFail(String failure, org.greenrobot.eventbus.PlacementStrategy placement) {
            events++;
            // Keeps the last failure text; a non-null value shows that the failure path reached
            // this listener.
            reason = failure;
        }
    }

    @Test
    public void preloadedSlotReportsNoFillToItsListenersOnly() {
        // The activity is built only because isReady takes one; setup takes it through create,
        // start and resume.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Recorder kept = new Recorder();
        Recorder removed = new Recorder();
        AdManager.getInstance().addListener(1001, kept);
        AdManager.getInstance().addListener(1001, removed);
        // Adding and then removing the same listener for slot 1001 checks that removal detaches it
        // before any callback fires.
        AdManager.getInstance().removeListener(1001, removed);

        AdManager.getInstance().preload(1001);
        // Idling the main looper delivers the callbacks posted during the preload before the
        // checks run.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(kept.reason);
        assertFalse(AdManager.getInstance().isReady(1001, activity));
        assertEquals(0, removed.events);
    }

    @Test
    public void consentGivenOrRefusedIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Every setConsentGiven is followed by init, so the read comes after the manager is set up
        // again. Trying both true and false keeps a fixed default from passing.
        AdConsentManager.setConsentGiven(true);
        AdConsentManager.getInstance().init(app);
        assertTrue(AdConsentManager.isConsentGiven());
        AdConsentManager.setConsentGiven(false);
        AdConsentManager.getInstance().init(app);
        assertFalse(AdConsentManager.isConsentGiven());
    }
}
