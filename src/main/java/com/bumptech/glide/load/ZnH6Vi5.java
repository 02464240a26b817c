package com.bumptech.glide.load;

import android.support.annotation.NonNull;

import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.DebugLog;

import unnamed.AdEventTracker;
import unnamed.DebugLogger;
import unnamed.PrefStore;

/**
 * Passes only while the stored value for the key is within the count given by the event.
 */
public class ZnH6Vi5 extends _U7I5K_
{
    private int XHERT7$;

    public ZnH6Vi5(@NonNull _U7I5K_ parent, @NonNull org.greenrobot.eventbus._U7I5K_ event, boolean persistent)
    {
        this(parent, event, false, persistent);
    }

    public ZnH6Vi5(@NonNull _U7I5K_ parent, @NonNull org.greenrobot.eventbus._U7I5K_ event, boolean verbose,
                   boolean persistent)
    {
        super(parent, event, verbose, persistent);
        XHERT7$ = event._DIiEG();
    }

    @Override
    public boolean _U7I5K_()
    {
        Nc$_GW6();

        PrefStore.resetValue(VKSauyA, 0);

        if (!PrefStore.isUnderLimit(VKSauyA, XHERT7$, 0))
        {
            if (DebugLog.isEnabled())
            {
                DebugLog.logWarning(
                        NessStringDecryptor.decrypt(""),
                        NessStringDecryptor.decrypt("") + XHERT7$ +
                                NessStringDecryptor.decrypt("") + VKSauyA +
                                NessStringDecryptor.decrypt("") + PrefStore.getValue(VKSauyA, 0));
            }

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
        XHERT7$ = event._DIiEG();
    }
}
