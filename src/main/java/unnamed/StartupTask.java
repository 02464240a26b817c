/*
 * Starts a RemoteAdConfigLoader for a given context and app name, and passes the stored callback
 * along when run.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

public class StartupTask {
    private String appName;
    private Context context;
    private AdLoader2 launcher;
    private AdEventListener2 callback;

    public StartupTask(@NonNull Context context, @NonNull String appName) {
        this.context = context;
        this.appName = appName;
        launcher = new RemoteAdConfigLoader();
    }

    /**
     * Reads the callback at call time, so setCallback must come first; otherwise load receives
     * null.
     */
    public void execute() {
        launcher.load(context, appName, callback);
    }

    public void setCallback(AdEventListener2 callback) {
        this.callback = callback;
    }
}
