package org.greenrobot.eventbus;

import com.facebook.internal.PlacementDefinition;

import unnamed.AdConfig;

/**
 * Makes the config a placement loads: its style and ad unit.
 */
public class $CiOi1i {

    public static AdConfig _U7I5K_(PlacementDefinition def) {
        return new AdConfig(def.style, def.adUnitId);
    }
}
