/*
 * Broadcast receiver that accepts intents and does nothing with them; its handler body is empty.
 */
package com.orange.integral.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KitReceiver extends BroadcastReceiver {
    public KitReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
