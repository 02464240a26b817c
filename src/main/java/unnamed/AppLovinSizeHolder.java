/*
 * Carries one AppLovinAdSize in a public field that callers may reassign.
 */
package unnamed;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinSizeHolder {
    public AppLovinAdSize adSize;

    public AppLovinSizeHolder(AppLovinAdSize adSize) {
        this.adSize = adSize;
    }
}
