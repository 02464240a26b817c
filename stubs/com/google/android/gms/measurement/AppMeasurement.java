// Stand-in for Google Analytics for Firebase measurement (analytics service, not served here): only the members this app calls.
package com.google.android.gms.measurement;

import android.content.Context;

public final class AppMeasurement {
    private static AppMeasurement instance;

    private AppMeasurement() {
    }

    public static synchronized AppMeasurement getInstance(Context context) {
        if (instance == null) {
            instance = new AppMeasurement();
        }
        return instance;
    }
}
