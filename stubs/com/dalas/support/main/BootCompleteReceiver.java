// Stand-in for the com.dalas.support keep-alive SDK (push/keep-alive service, not served here): only the members this app calls.
package com.dalas.support.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
