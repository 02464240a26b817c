package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.scene.ChargingScene2;

// Charging scene (scene id 22016).
public class g extends j {

    public g(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void _U7I5K_() {
        super._U7I5K_();
        a(new ChargingScene2(getContext()));
    }
}
