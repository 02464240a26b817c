/*
 * Holds a mutable banner AdSize; loadBanner falls back to AdSize.BANNER when it is null.
 */
package unnamed;

import com.google.android.gms.ads.AdSize;

public class AdSizeHolder {
    public AdSize adSize;

    public AdSizeHolder(AdSize s){
        adSize = s;
    }
}
