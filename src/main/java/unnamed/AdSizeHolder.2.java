package unnamed;

import com.applovin.sdk.AppLovinAdSize;

public class AdSizeHolder {
    public AppLovinAdSize adSize;

    public AdSizeHolder(AppLovinAdSize adSize) {
        this.adSize = adSize;
    }
}
