package unnamed;

import android.app.Activity;

/**
 * The current app session (from foreground to background) and the attribution of the install;
 * add() stamps both, with the app's basic info, onto an event as it is reported.
 */
public interface SessionInfo {

    /**
     * media_source, campaign and channel of the install.
     */
    TypedStore getParams();

    void add(StatsEvent event);

    void startSession();

    void endSession();

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
