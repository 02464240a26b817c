/*
 * Battery saving lock-screen scene; initViews runs from j's constructor, so the BatterySaveScene
 * is added while this view is built.
 */
package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.scene.BatterySaveScene;

// Battery saving scene.
public class k extends j {

    public k(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        showScene(new BatterySaveScene(getContext()));
    }
}
