// Stand-in for the com.dalas.support keep-alive SDK's service launcher (keep-alive service, not served here): only the members this app calls.
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ServiceLauncher {

    private ServiceLauncher() {
    }

    public static void launch(Context context, Intent intent) {
        context.startService(intent);
    }
}
