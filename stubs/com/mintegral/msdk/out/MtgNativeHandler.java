// Stand-in for the Mintegral SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private static final String NO_FILL = "No fill";
    private NativeListener.NativeAdListener adListener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.adListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    /**
     * Here every load fails with no fill on the main thread, while the real SDK requests ads and
     * can return them through onAdLoaded.
     */
    public void load() {
        final NativeListener.NativeAdListener listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadError(NO_FILL);
            }
        });
    }

    public void registerView(View view, List<View> clickableViews, Campaign campaign) {
    }
}
