package com.bumptech.glide.load;

import android.support.annotation.NonNull;

import unnamed.PrefStore;

/**
 * Base of a chain of checks; each call is passed on to the parent.
 */
public class FrequencyCheck
{
    protected boolean verbose;
    protected boolean persistent;
    protected String key;
    protected FrequencyCheck parent;
    protected org.greenrobot.eventbus.PlacementStrategy strategy;

    public FrequencyCheck(@NonNull FrequencyCheck parent, org.greenrobot.eventbus.PlacementStrategy strategy, boolean verbose,
                   boolean persistent)
    {
        this(parent);
        this.verbose = verbose;
        this.persistent = persistent;
        // The stored values are kept under the subclass's class name, so renaming a subclass
        // that stores by key would lose them.
        key = strategy.getId() + getClass().getName();
        this.strategy = strategy;
    }

    public FrequencyCheck(FrequencyCheck parent)
    {
        this();
        this.parent = parent;
    }

    public FrequencyCheck()
    {

    }

    /**
     * Passes only if there is no parent or the parent passes
     */
    public boolean isAllowed()
    {
        return parent == null || parent.isAllowed();
    }

    /**
     * Passes the call up the chain
     */
    public void onShown()
    {
        if (parent != null) parent.onShown();
    }

    /**
     * Passes the strategy up the chain
     */
    public void update(org.greenrobot.eventbus.PlacementStrategy strategy)
    {
        if (parent != null) parent.update(strategy);
    }

    /**
     * For persistent checks, stores an initial value under the key if none is stored yet
     */
    void initStoredValue()
    {
        if (persistent && !PrefStore.contains(key)) PrefStore.initValue(key, 0);
    }
}
