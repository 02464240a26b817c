package com.bumptech.glide.load;

import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.DebugLog;

import unnamed.AdEventTracker;
import unnamed.DebugLogger;
import unnamed.PrefStore;

/**
 * Stops the chain once the stored count reaches the maximum given by the event.
 */
public class _4hK1r5 extends _U7I5K_
{
    private int _DIiEG;
    public static final String XHERT7$ = NessStringDecryptor.decrypt("");

    public _4hK1r5(_U7I5K_ parent, org.greenrobot.eventbus._U7I5K_ event)
    {
        super(parent);
        _DIiEG = event._EZdcTx();
        this.k6z_u1 = event;
    }

    @Override
    public boolean _U7I5K_()
    {
        // Zero means no limit
        if (_DIiEG > 0 && k6z_u1() >= _DIiEG)
        {
            if (DebugLog.isEnabled()) DebugLog.log(NessStringDecryptor.decrypt(""),
                              NessStringDecryptor.decrypt("") + k6z_u1() +
                                      NessStringDecryptor.decrypt("") + _DIiEG);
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
        _DIiEG = event._EZdcTx();
    }

    /**
     * Reads the stored count.
     */
    private int k6z_u1()
    {
        return PrefStore.getValue(XHERT7$, 0);
    }

    /**
     * Stores zero as the count.
     */
    public static void VKSauyA()
    {
        PrefStore.setValue(XHERT7$, 0);
    }
}
