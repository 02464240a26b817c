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
    protected void initViews() {
        super.initViews();
        showScene(new LoadingScene(getContext()));
    }
}
