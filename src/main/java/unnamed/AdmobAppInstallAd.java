/*
 * Wraps an AdMob native app-install ad as an AdSlot with the admob_native style, exposes it
 * through get() and destroys it on destroy().
 */
package unnamed;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.dalralor.ness.data.AdStyle;

public class AdmobAppInstallAd extends AdSlot<NativeAppInstallAd> {

    public AdmobAppInstallAd(NativeAppInstallAd ad) {
        this.style = AdStyle.admob_native;
        this.ad = ad;
    }

    public NativeAppInstallAd getAd() {
        return ad;
    }

    @Override
    public Object get() {
        return getAd();
    }

    @Override
    public void destroy() {
        NativeAppInstallAd ad = getAd();
        // A slot built with a null ad makes destroy a no-op.
        if (ad == null) {
            return;
        }
        ad.destroy();
    }
}
