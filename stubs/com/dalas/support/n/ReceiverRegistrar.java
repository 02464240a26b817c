// Stand-in for the com.dalas.support keep-alive SDK (push/keep-alive service, not served here): only the members this app calls.
package com.dalas.support.n;

import android.content.BroadcastReceiver;
import android.content.Context;

/** Registers the SDK's keep-alive receivers; there are none to keep alive here. */
public final class ReceiverRegistrar {

    private ReceiverRegistrar() {
    }

    public static void register(Context context, BroadcastReceiver receiver) {
    }
}
