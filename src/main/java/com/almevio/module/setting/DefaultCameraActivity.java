package com.almevio.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A mock camera activity to be hided
 */
public class DefaultCameraActivity extends Activity {

    /**
     * Has no logic of its own; DefaultSetCameraActivity enables it briefly.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
