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

    public _yRtD$E(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus._U7I5K_ strategy, boolean persistent)
    {
        this(parent, strategy, false, persistent);
    }

    public _yRtD$E(@NonNull FrequencyCheck parent, @NonNull org.greenrobot.eventbus._U7I5K_ strategy, boolean verbose,
                   boolean persistent)
    {
        super(parent, strategy, verbose, persistent);
        frequency = strategy.XHERT7$();
    }

    @Override
    public boolean isAllowed()
    {
        initStoredValue();

        if (!PrefStore.isUnderLimit(key, frequency, 0) && frequency != 0)
        {
            if (verbose) AdEventTracker.logEvent(NessStringDecryptor.decrypt(""));

            if (strategy._yRtD$E() == 22007)
            {
                DebugLogger.log(NessStringDecryptor.decrypt(""));
            }

            if (strategy._yRtD$E() == 22005)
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
    public void update(org.greenrobot.eventbus._U7I5K_ strategy)
    {
        super.update(strategy);
        frequency = strategy.XHERT7$();
    }

    @Override
    public void onShown()
    {
        super.onShown();
        PrefStore.setValue(key, 0);
    }
}
