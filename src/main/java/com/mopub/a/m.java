/*
 * Scene that, once the base class has set up its views, shows a WifiScanView built on the same
 * context.
 */
package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.scene.WifiScanView;

// Wi-Fi security check scene (scene id 22014).
public class m extends j {

    public m(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        showScene(new WifiScanView(getContext()));
    }
}
