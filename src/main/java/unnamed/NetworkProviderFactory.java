package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Creates a new ResultSource for checking network connection state.
 */
public class NetworkProviderFactory {

    public ResultSource create(
            Context context,
            ResultSource.Listener listener
    ) {
        boolean hasPermission = context.checkCallingOrSelfPermission(
                android.Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;
        // Without ACCESS_NETWORK_STATE, NoOpResultSource is returned in place of
        // NetworkConnectivityMonitor.
        if (hasPermission) {
            return new NetworkConnectivityMonitor(context, listener);
        } else {
            return new NoOpResultSource();
        }
    }
}
