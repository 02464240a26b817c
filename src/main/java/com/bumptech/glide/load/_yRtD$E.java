/*
 * Gates a placement on the per-key value in PrefStore and the frequency from the strategy. It
 * passes in the opposite sense to the daily-limit check: it allows only once the value is no
 * longer under the frequency. onShown sets the value back to 0 after the base bookkeeping.
 */
package com.bumptech.glide.load;

import android.support.annotation.NonNull;

import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.DebugLog;

import unnamed.AdEventTracker;
import unnamed.DebugLogger;
import unnamed.PrefStore;

/**
 * Passes depending on the stored value for the key and the limit given by the strategy.
 */
public class _yRtD$E extends FrequencyCheck
{
    private int frequency;

    public _yRtD$E(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus.PlacementStrategy strategy, boolean persistent)
    {
        this(parent, strategy, false, persistent);
    }

    public _yRtD$E(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus.PlacementStrategy strategy, boolean verbose,
                   boolean persistent)
    {
        super(parent, strategy, verbose, persistent);
        frequency = strategy.getFrequency();
    }

    @Override
    public boolean isAllowed()
    {
        initStoredValue();

        // A frequency of 0 always denies, because the second clause is then false and control
        // drops to the warning and false. With frequency 3, a value under 3 also denies; only a
        // value not under 3 reaches super.isAllowed.
        if (!PrefStore.isUnderLimit(key, frequency, 0) && frequency != 0)
        {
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

        if (DebugLog.isEnabled()) DebugLog.logWarning(
                NessStringDecryptor.decrypt(""),
                NessStringDecryptor.decrypt("") + frequency +
                        NessStringDecryptor.decrypt("") + key +
                        NessStringDecryptor.decrypt("") + PrefStore.getValue(key, 0));

        return false;
    }

    @Override
    public void update(org.greenrobot.eventbus.PlacementStrategy strategy)
    {
        super.update(strategy);
        // Refreshes the frequency from the new strategy; the stored value under the key is left as
        // it is.
        frequency = strategy.getFrequency();
    }

    @Override
    public void onShown()
    {
        super.onShown();
        // Resetting to 0 after a show means the value must climb back to the frequency before the
        // next pass.
        PrefStore.setValue(key, 0);
    }
}
