// Stand-in for the old Google Analytics SDK's install-referrer receiver (analytics service, not served here): only the members this app calls; referrers are dropped.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
