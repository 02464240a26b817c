package com.facebook.internal;

import com.dalralor.ness.data.AdStyle;

/**
 * A placement's definition: its slot id, what it loads, its sizes and layouts, and its show
 * limits (0 turns a limit off).
 */
public class PlacementDefinition {
    /** Slot id. */
    public int id;
    /** Name the placement is reported under. */
    public String name;
    /** Style loaded. */
    public AdStyle style;
    /** Ad unit id sent to the network. */
    public String adUnitId;
    /** Least time between two shows, ms. */
    public long showInterval;
    /** Whether a closed ad is followed by loading the next one. */
    public boolean reloadOnClose = true;
    /** Show only on every (n+1)-th chance. */
    public int frequency;
    /** Most shows per day. */
    public int dailyLimit;
    /** Most shows in all. */
    public int totalLimit;
    /** No ads this long after the first start, ms. */
    public long newUserInterval;
    /** Rectangle sizes instead of banner sizes. */
    public boolean large;
    /** Name of the layout around the ad view; empty for the default one. */
    public String parentLayoutName;
    /** Name of the ad view's layout; empty for the default one. */
    public String layoutName;

    public PlacementDefinition(int id, AdStyle style, String adUnitId) {
        this.id = id;
        name = String.valueOf(id);
        this.style = style;
        this.adUnitId = adUnitId;
    }

    /**
     * Whether the placement may load and show: it has a style and ads are switched on.
     */
    public boolean isEnabled() {
        return style != null && AdCore.getInstance().isEnabled();
    }
}
