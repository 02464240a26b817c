package unnamed;

import com.facebook.ads.AdSize;

/**
 * The Facebook banner size a slot asks for.
 */
public class AdSizeConfig {
    public AdSize adSize;

    public AdSizeConfig(AdSize adSize) {
        this.adSize = adSize;
    }
}
