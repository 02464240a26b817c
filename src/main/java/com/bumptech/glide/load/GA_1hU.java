package com.bumptech.glide.load;

import android.support.annotation.NonNull;

import com.dalralor.ness.NessStringDecryptor;

import unnamed.AdEventTracker;
import unnamed.DebugLogger;
import unnamed.NetworkClock;
import unnamed.PrefStore;

/**
 * Passes only when the stored timing check for the event succeeds; if required, the
 * {@link NetworkClock} has to be ready first.
 */
public class GA_1hU extends _U7I5K_
{
    private long XHERT7$;
    private int _4hK1r5;
    private boolean _DIiEG;

    public GA_1hU(@NonNull _U7I5K_ parent, @NonNull org.greenrobot.eventbus._U7I5K_ event, boolean requiresNetwork)
    {
        this(parent, event, false, requiresNetwork);
    }

    public GA_1hU(@NonNull _U7I5K_ parent, @NonNull org.greenrobot.eventbus._U7I5K_ event,
                  boolean verbose, boolean requiresNetwork)
    {
        super(parent, event, verbose, false);
        XHERT7$ = event._Ri5HSl();
        _4hK1r5 = event._yRtD$E();
        _DIiEG = requiresNetwork;
    }

    @Override
    public boolean _U7I5K_()
    {
        // Trigger a sync and stop here until the clock is ready
        if (_DIiEG && !NetworkClock.getInstance().isSynced())
        {
            NetworkClock.getInstance().startSync();
            return false;
        }

        if (_U7I5K__3) AdEventTracker.logEvent(NessStringDecryptor.decrypt(""));

        if (k6z_u1._yRtD$E() == 22007)
        {
            DebugLogger.log(NessStringDecryptor.decrypt(""));
        }

        if (k6z_u1._yRtD$E() == 22005)
        {
            DebugLogger.log(NessStringDecryptor.decrypt(""));
        }

        if (!PrefStore.isDue(XHERT7$, _DIiEG, _4hK1r5))
        {
            return false;
        }
        if (_U7I5K__3) AdEventTracker.logEvent(NessStringDecryptor.decrypt(""));

        if (k6z_u1._yRtD$E() == 22007)
        {
            DebugLogger.log(NessStringDecryptor.decrypt(""));
        }

        if (k6z_u1._yRtD$E() == 22005)
        {
            DebugLogger.log(NessStringDecryptor.decrypt(""));
        }

        return super._U7I5K_();
    }

    @Override
    public void _U7I5K_(org.greenrobot.eventbus._U7I5K_ event)
    {
        super._U7I5K_(event);
        XHERT7$ = event._Ri5HSl();
    }
}
