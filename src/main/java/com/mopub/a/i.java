/*
 * Phone boost lock-screen scene: adds a BoostView through showScene, after super.initViews() has
 * read the stored show count.
 */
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
    protected void initViews() {
        super.initViews();
        showScene(new BoostView(getContext()));
    }
}
