package unnamed;

import android.os.SystemClock;

/**
 * Times how long a page (a screen or an edit tool) is shown: start begins a visit, stop ends it
 * and sends the page name with the length of the visit in ms. A timer without a page name sends
 * nothing.
 */
public class EditTimer {
    private final String pageName;
    private long startTime;
    private boolean running;

    public EditTimer(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Starts a visit; a visit already running starts over from now.
     */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (pageName != null) {
            Translations.getTranslator(pageName)
                    .put("event_duration", SystemClock.elapsedRealtime() - startTime)
                    .send();
        }
    }

    /**
     * Sends a page event for the given page at once.
     */
    public void trackPage(String pageName) {
        Translations.getTranslator(pageName).send();
    }
}
