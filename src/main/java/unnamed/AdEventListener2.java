package unnamed;

import com.awk.ad.AdError2;
import com.awk.ad.AdResult;

public interface AdEventListener2 {

    /**
     * Ad loaded.
     */
    void onAdLoaded(AdResult adResult);

    /**
     * Ad load failed.
     */
    void onAdFailed(AdError2 adError);
}
