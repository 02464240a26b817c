/*
 * Gates a placement on a per-key value in PrefStore, compared against the daily limit taken from
 * the strategy. isAllowed first prepares and resets the stored value. It denies with a debug
 * warning when the value is not under the limit. Otherwise it logs and defers to the base check.
 * update keeps the limit in step with a new strategy.
 */
package com.bumptech.glide.load;

import android.support.annotation.NonNull;

import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.DebugLog;

import unnamed.AdEventTracker;
import unnamed.DebugLogger;
import unnamed.PrefStore;

/**
 * Passes only while the stored value for the key is within the count given by the strategy.
 */
public class ZnH6Vi5 extends FrequencyCheck
{
    /**
     * Copied from the strategy at construction and on each update, not read live.
     */
    private int dailyLimit;

    public ZnH6Vi5(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus.PlacementStrategy strategy, boolean persistent)
    {
        this(parent, strategy, false, persistent);
    }

    public ZnH6Vi5(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus.PlacementStrategy strategy, boolean verbose,
                   boolean persistent)
    {
        super(parent, strategy, verbose, persistent);
        dailyLimit = strategy.getDailyLimit();
    }

    @Override
    public boolean isAllowed()
    {
        initStoredValue();

        // Runs before the limit test, so the comparison sees the value as resetValue leaves it for
        // this key.
        PrefStore.resetValue(key, 0);

        if (!PrefStore.isUnderLimit(key, dailyLimit, 0))
        {
            if (DebugLog.isEnabled())
            {
                DebugLog.logWarning(
                        NessStringDecryptor.decrypt(""),
                        NessStringDecryptor.decrypt("") + dailyLimit +
                                NessStringDecryptor.decrypt("") + key +
                                NessStringDecryptor.decrypt("") + PrefStore.getValue(key, 0));
            }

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

        // Passing the limit only clears this check; the final answer still comes from the base
        // class.
        return super.isAllowed();
    }

    @Override
    public void update(org.greenrobot.eventbus.PlacementStrategy strategy)
    {
        super.update(strategy);
        dailyLimit = strategy.getDailyLimit();
    }
}
