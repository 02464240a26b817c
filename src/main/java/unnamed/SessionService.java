/*
 * Stamps each stats event with app, device, network, install-age and channel parameters and, while
 * a session is open, that session's id and elapsed time. startSession opens a session with a
 * random UUID and a start time, and endSession closes it by clearing the id. Both hold the same
 * monitor that add uses to read the id and start time together. getParams builds the referrer
 * values into a new store on every call, and activity pauses and destroys go to the controller's
 * session manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.calleto.android.ActiveTracker;
import com.calleto.android.NetworkUtils;
import com.calleto.android.PackageUtils;

import java.util.UUID;

public class SessionService implements SessionInfo {

    private final AppSettings settings;
    private String sessionId;
    private long sessionStart;

    public SessionService(AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public TypedStore getParams() {
        // A new store on each call holds the three referrer values.
        TypedStore params = new TypedStore();
        params.putString("media_source", ReferrerManager.getReferrerSource());
        params.putString("campaign", ReferrerManager.getCampaign());
        params.putString("channel", ReferrerManager.getChannelKey());
        return params;
    }

    /**
     * Written straight into the event's parameters, since these are the reserved keys that
     * callers may not set.
     */
    @Override
    public void add(StatsEvent event) {
        Context context = settings.getContext();
        TypedStore params = event.getParams();
        params.put("package_name", context.getPackageName());
        params.put("version_code", PackageUtils.getVersionCode(context, context.getPackageName()));
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("phone_model", Build.MODEL);
        params.put("net", NetworkUtils.getNetworkTypeName(context));
        params.put("install_days", ActiveTracker.getActiveDays(context, System.currentTimeMillis()));
        params.put("channel", ReferrerManager.getChannelKey());
        // The id and start time are read under the monitor that startSession and endSession hold,
        // so they always belong to the same session. For example, an event added 30000 ms after
        // startSession gets session_time 30000.
        synchronized (this) {
            if (sessionId != null) {
                params.put("session_id", sessionId);
                params.put("session_time", System.currentTimeMillis() - sessionStart);
            }
        }
    }

    @Override
    public synchronized void startSession() {
        // A second startSession while a session is open keeps the first id and start time, so
        // session_time keeps counting from the first call.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            sessionStart = System.currentTimeMillis();
        }
    }

    @Override
    public synchronized void endSession() {
        // sessionStart is left as it is, because add reads it only while an id is set and the next
        // startSession overwrites it.
        sessionId = null;
    }

    /**
     * Paused and destroyed activities both stop the timers kept for them (ActivityLifecycleEvent).
     */
    @Override
    public void onActivityPaused(Activity activity) {
        StatController.getInstance().getSessionManager().dispatchActivityPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        StatController.getInstance().getSessionManager().dispatchActivityPause(activity);
    }
}
