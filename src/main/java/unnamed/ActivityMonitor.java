package unnamed;

import android.app.Activity;

import com.calleto.android.DebugLog;

/**
 * Logs how long each activity stayed in the foreground (startTime is stamped on resume).
 */
public class ActivityMonitor extends ActivityTimer {

    private static final String TAG = "ActivityMonitor";

    @Override
    public void onPause(Activity delegate) {
        DebugLog.log(TAG, delegate.getClass().getSimpleName(), " shown ms: ", System.currentTimeMillis() - startTime);
    }
}
