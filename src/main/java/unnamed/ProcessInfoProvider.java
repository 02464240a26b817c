/*
 * Returns the service registered as "process" in the context's ServiceManager, typed as
 * ProcessInfo.
 */
package unnamed;

import android.content.Context;

public class ProcessInfoProvider {

    public static ProcessInfo getProcessInfo(Context context) {
        return ServiceManager.getInstance(context).getService("process");
    }

}
