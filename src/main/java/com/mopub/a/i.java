package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.scene.BoostView;

// Phone boost scene.
public class i extends j {

    public i(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void _U7I5K_() {
        super._U7I5K_();
        a(new BoostView(getContext()));
    }
}
