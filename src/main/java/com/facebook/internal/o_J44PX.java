package com.facebook.internal;

import com.dalralor.ness.data.AdStyle;

/**
 * A placement's definition: its slot id, what it loads, its sizes and layouts, and its show
 * limits (0 turns a limit off).
 */
public class o_J44PX {
    /** Slot id. */
    public int VKSauyA_3;
    /** Name the placement is reported under. */
    public String _U7I5K__3;
    /** Style loaded. */
    public AdStyle Nc$_GW6;
    /** Ad unit id sent to the network. */
    public String XHERT7$;
    /** Least time between two shows, ms. */
    public long _4hK1r5;
    /** Whether a closed ad is followed by loading the next one. */
    public boolean _yRtD$E = true;
    /** Show only on every (n+1)-th chance. */
    public int k6z_u1;
    /** Most shows per day. */
    public int _DIiEG;
    /** Most shows in all. */
    public int _EZdcTx;
    /** No ads this long after the first start, ms. */
    public long _Ri5HSl;
    /** Rectangle sizes instead of banner sizes. */
    public boolean Xw4Ho_B;
    /** Name of the layout around the ad view; empty for the default one. */
    public String cV_JJu5;
    /** Name of the ad view's layout; empty for the default one. */
    public String o_J44PX;

    public o_J44PX(int id, AdStyle style, String adUnitId) {
        VKSauyA_3 = id;
        _U7I5K__3 = String.valueOf(id);
        Nc$_GW6 = style;
        XHERT7$ = adUnitId;
    }

    /**
     * Whether the placement may load and show: it has a style and ads are switched on.
     */
    public boolean _U7I5K_() {
        return Nc$_GW6 != null && AdCore.getInstance().isEnabled();
    }
}
