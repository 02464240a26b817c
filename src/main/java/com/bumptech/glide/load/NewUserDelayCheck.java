/*
 * Lets an ad through only after the strategy's new-user interval has passed. PrefStore.isDue is
 * asked with that interval, the placement id and whether network time is used, and only when it
 * reports true does the call go on to the parent check. When network time is required and
 * NetworkClock is not yet synced, the call starts a sync and denies at once, so callers have to
 * ask again later. update forwards the new strategy up the chain first, then rereads the interval;
 * the placement id and the network flag stay as they were built.
 */
package com.bumptech.glide.load;

import android.support.annotation.NonNull;

import com.dalralor.ness.NessStringDecryptor;

import unnamed.AdEventTracker;
import unnamed.DebugLogger;
import unnamed.NetworkClock;
import unnamed.PrefStore;

/**
 * Passes only when the stored timing check for the strategy succeeds; if required, the
 * {@link NetworkClock} has to be ready first.
 */
public class NewUserDelayCheck extends FrequencyCheck
{
    private long delay;
    private int placementId;
    private boolean networkTime;

    public NewUserDelayCheck(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus.PlacementStrategy strategy, boolean requiresNetwork)
    {
        this(parent, strategy, false, requiresNetwork);
    }

    public NewUserDelayCheck(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus.PlacementStrategy strategy,
                  boolean verbose, boolean requiresNetwork)
    {
        // Persistent is passed as false, so initStoredValue never stores anything for this check.
        super(parent, strategy, verbose, false);
        delay = strategy.getNewUserInterval();
        placementId = strategy.getId();
        networkTime = requiresNetwork;
    }

    @Override
    public boolean isAllowed()
    {
        // Trigger a sync and stop here until the clock is ready
        if (networkTime && !NetworkClock.getInstance().isSynced())
        {
            NetworkClock.getInstance().startSync();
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

        // A false answer denies without asking the parent, so the checks above this one run only
        // once the interval is due.
        if (!PrefStore.isDue(delay, networkTime, placementId))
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
        super.update(strategy);
        delay = strategy.getNewUserInterval();
    }
}
