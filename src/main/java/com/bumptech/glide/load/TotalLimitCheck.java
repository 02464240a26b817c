/*
 * Denies once the count stored in PrefStore under COUNT_KEY reaches the strategy's total limit,
 * and otherwise defers to the parent. COUNT_KEY is static, so every instance reads the same count
 * and resetCount clears it for all of them; this class never raises it. It is built through the
 * one-argument parent constructor, which leaves verbose and persistent false and key unset.
 */
package com.bumptech.glide.load;

import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.DebugLog;

import unnamed.AdEventTracker;
import unnamed.DebugLogger;
import unnamed.PrefStore;

/**
 * Stops the chain once the stored count reaches the maximum given by the strategy.
 */
public class TotalLimitCheck extends FrequencyCheck
{
    private int maxCount;
    public static final String COUNT_KEY = NessStringDecryptor.decrypt("");

    public TotalLimitCheck(FrequencyCheck parent, org.greenrobot.eventbus.PlacementStrategy strategy)
    {
        super(parent);
        maxCount = strategy.getTotalLimit();
        // Assigned here because the one-argument super constructor leaves strategy null, and
        // isAllowed reads its id.
        this.strategy = strategy;
    }

    @Override
    public boolean isAllowed()
    {
        // Zero means no limit
        if (maxCount > 0 && getCount() >= maxCount)
        {
            if (DebugLog.isEnabled()) DebugLog.log(NessStringDecryptor.decrypt(""),
                              NessStringDecryptor.decrypt("") + getCount() +
                                      NessStringDecryptor.decrypt("") + maxCount);
            return false;
        }

        if (verbose) AdEventTracker.logEvent(NessStringDecryptor.decrypt(""));

        if (strategy.getId() == 22007)
        {
            DebugLogger.log(NessStringDecryptor.decrypt(""));
        }

        if (strategy.getId() == 22005)
        {
            DebugLogger.log(NessStringDecryptor.decrypt(""));
        }

        return super.isAllowed();
    }

    @Override
    public void update(org.greenrobot.eventbus.PlacementStrategy strategy)
    {
        super.update(strategy);
        maxCount = strategy.getTotalLimit();
    }

    /**
     * Reads the stored count.
     */
    private int getCount()
    {
        return PrefStore.getValue(COUNT_KEY, 0);
    }

    /**
     * Stores zero as the count.
     */
    public static void resetCount()
    {
        PrefStore.setValue(COUNT_KEY, 0);
    }
}
