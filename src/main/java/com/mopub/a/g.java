/*
 * Charging lock-screen scene: puts a ChargingScene2 into the j base view, which takes over its ad
 * container and clicks.
 */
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
    protected void initViews() {
        super.initViews();
        showScene(new ChargingScene2(getContext()));
    }
}
