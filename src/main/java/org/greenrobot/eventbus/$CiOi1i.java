package org.greenrobot.eventbus;

import com.facebook.internal.o_J44PX;

import unnamed.AdConfig;

/**
 * Makes the config a placement loads: its style and ad unit.
 */
public class $CiOi1i {

    public static AdConfig _U7I5K_(o_J44PX def) {
        return new AdConfig(def.Nc$_GW6, def.XHERT7$);
    }
}
