package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.scene.LoadingScene;

// Loading animation, shown when no other scene is due or no ad was found.
public class h extends j {

    public h(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void _U7I5K_() {
        super._U7I5K_();
        a(new LoadingScene(getContext()));
    }
}
