// Stand-in for the com.dalas.support keep-alive SDK (push/keep-alive service, not served here): only the members this app calls.
package com.dalas.support.n;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's keep-alive service; does nothing here. */
public class CrashlyticsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
