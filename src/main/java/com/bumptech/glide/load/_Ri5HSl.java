/*
 * Gates a placement on PrefStore.isDue, using the show interval and id from the strategy and the
 * network-time flag. A failing test denies at once; otherwise the check logs and defers to the
 * base class. onShown stores a value under the key with the networkTime flag, after the base
 * bookkeeping.
 */
package com.bumptech.glide.load;

import android.support.annotation.NonNull;

import com.dalralor.ness.NessStringDecryptor;

import unnamed.AdEventTracker;
import unnamed.DebugLogger;
import unnamed.PrefStore;

/**
 * Passes only when the stored timing check for the key succeeds.
 */
public class _Ri5HSl extends FrequencyCheck
{
    private long interval;
    private int placementId;
    private boolean networkTime;

    public _Ri5HSl(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus.PlacementStrategy strategy, boolean requiresNetwork)
    {
        this(parent, strategy, false, requiresNetwork);
    }

    public _Ri5HSl(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus.PlacementStrategy strategy,
                   boolean verbose, boolean requiresNetwork)
    {
        // Always passes false as the base's persistent flag, unlike the two count-based checks.
        super(parent, strategy, verbose, false);
        interval = strategy.getShowInterval();
        placementId = strategy.getId();
        networkTime = requiresNetwork;
    }

    @Override
    public boolean isAllowed()
    {
        if (!PrefStore.isDue(key, interval, networkTime, placementId))
        {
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
        // Only interval is refreshed; placementId and networkTime keep their constructor values,
        // even if the new strategy carries another id.
        super.update(strategy);
        interval = strategy.getShowInterval();
    }

    @Override
    public void onShown()
    {
        super.onShown();
        PrefStore.setValue(key, networkTime);
    }
}
