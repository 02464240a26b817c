package org.greenrobot.eventbus;

import com.facebook.internal.PlacementDefinition;

import unnamed.AdConfig;

/**
 * Makes the config a placement loads: its style and ad unit.
 */
public class AdConfigFactory {

    public static AdConfig create(PlacementDefinition def) {
        return new AdConfig(def.style, def.adUnitId);
    }
}
