package com.airbnb.lottie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state for the charging scene, read from the system's sticky battery broadcast;
 * startChargeTracking() starts following the charger so that getChargingDuration() can tell how long the phone has been charging.
 */
public class BatteryMonitor {

    private static long chargeStart;

    private static Context context() {
        return com.facebook.internal.AdCore.getContext();
    }

    private static Intent battery() {
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void startChargeTracking() {
        Context context = context();
        if (com.mopub.mobileads.BatteryUtils.isCharging(context)) {
            chargeStart = System.currentTimeMillis();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                    chargeStart = System.currentTimeMillis();
                } else {
                    chargeStart = 0;
                }
            }
        }, filter);
    }

    // Battery level in percent.
    public static int getBatteryLevel() {
        Intent battery = battery();
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level * 100 / scale;
    }

    // Battery temperature in degrees Celsius.
    public static float getTemperature() {
        return battery().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    // Milliseconds since the charger was plugged in, 0 when not charging.
    public static long getChargingDuration() {
        return chargeStart == 0 ? 0 : System.currentTimeMillis() - chargeStart;
    }
}
