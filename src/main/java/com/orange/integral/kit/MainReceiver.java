/*
 * Broadcast receiver that passes each received intent, along with itself, to the
 * ReceiverDispatcher singleton, leaving all handling there.
 */
package com.orange.integral.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReceiverDispatcher;

public class MainReceiver extends BroadcastReceiver {
    public MainReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverDispatcher.getInstance().dispatch(this, intent);
    }
}
