package com.bumptech.glide.load;

import android.support.annotation.NonNull;

import unnamed.PrefStore;

/**
 * Base of a chain of checks; each call is passed on to the parent.
 */
public class _U7I5K_
{
    protected boolean _U7I5K__3;
    protected boolean ZnH6Vi5;
    protected String VKSauyA;
    protected _U7I5K_ Nc$_GW6;
    protected org.greenrobot.eventbus._U7I5K_ k6z_u1;

    public _U7I5K_(@NonNull _U7I5K_ parent, org.greenrobot.eventbus._U7I5K_ event, boolean verbose,
                   boolean persistent)
    {
        this(parent);
        _U7I5K__3 = verbose;
        ZnH6Vi5 = persistent;
        VKSauyA = event._yRtD$E() + getClass().getName();
        this.k6z_u1 = event;
    }

    public _U7I5K_(_U7I5K_ parent)
    {
        this();
        Nc$_GW6 = parent;
    }

    public _U7I5K_()
    {

    }

    /**
     * Passes only if there is no parent or the parent passes
     */
    public boolean _U7I5K_()
    {
        return Nc$_GW6 == null || Nc$_GW6._U7I5K_();
    }

    /**
     * Passes the call up the chain
     */
    public void ZnH6Vi5()
    {
        if (Nc$_GW6 != null) Nc$_GW6.ZnH6Vi5();
    }

    /**
     * Passes the event up the chain
     */
    public void _U7I5K_(org.greenrobot.eventbus._U7I5K_ event)
    {
        if (Nc$_GW6 != null) Nc$_GW6._U7I5K_(event);
    }

    /**
     * For persistent checks, stores an initial value under the key if none is stored yet
     */
    void Nc$_GW6()
    {
        if (ZnH6Vi5 && !PrefStore.contains(VKSauyA)) PrefStore.initValue(VKSauyA, 0);
    }
}
