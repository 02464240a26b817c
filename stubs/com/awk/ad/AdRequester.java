// Stand-in for the com.awk.ad house-ad SDK (house-ad server, not served here): only the members this app calls; loads never fill.
package com.awk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AdRequester {
    private static final String NO_FILL = "No fill";

    /** Asks the house-ad server at url for an ad; there is none here, so it reports no fill. */
    public void load(Context context, String url, Map<String, String> params, final EventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTrack(NO_FILL);
            }
        });
    }
}
