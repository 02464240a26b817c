// Stand-in for the MoPub SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mopub.common.privacy;

public class PersonalInfoManager {

    /** Whether GDPR applies is learnt from the ad server; unknown here (null). */
    public Boolean gdprApplies() {
        return null;
    }
}
