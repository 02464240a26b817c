/*
 * Wraps an AppLovin native ad as an AdSlot with the applovin_native style and forwards impression
 * tracking and clicks to it, telling an optional listener about each. The ad comes from the
 * inherited field, which the constructor does not set, so it must be assigned before
 * trackImpression or click runs.
 */
package unnamed;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinPostbackListener;
import com.dalralor.ness.data.AdStyle;

public class AppLovinNativeAdAdapter extends AdSlot<AppLovinNativeAd> {
    @Override
    public Object get() {
        return getAd();
    }

    public interface AdEventListener {
        void onImpression();

        void onClick();
    }

    public AdEventListener listener;

    private Context context;

    public AppLovinNativeAdAdapter( Context context) {
        style=AdStyle.applovin_native;
        this.context =  context;
    }

    public AppLovinNativeAd getAd() {
        return ad;
    }


    public void trackImpression() {
        // The listener hears about an impression only after the postback succeeds; a failed
        // postback is dropped without notice.
        getAd().trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String url) {
                if (listener != null) listener.onImpression();
            }

            @Override
            public void onPostbackFailure(String url, int errorCode) {

            }
        });
    }

    public void click() {
        // The listener is told before the click target opens, using the context stored at
        // construction.
        if (listener != null) {
            listener.onClick();
        }
        getAd().launchClickTarget(context);
    }

    @Override
    public void destroy() {

    }
}
