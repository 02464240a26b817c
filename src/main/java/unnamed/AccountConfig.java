package unnamed;

import com.calleto.android.DebugLog;

/**
 * Whether debug output is on, for DebugLogger.
 */
public class AccountConfig {

    public static boolean isDebugEnabled() {
        return DebugLog.isDebug();
    }
}
