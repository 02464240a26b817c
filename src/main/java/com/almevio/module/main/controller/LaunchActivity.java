/*
 * Shows a splash layout, waits three seconds after each start, then either shows a preloaded ad or
 * opens HomeActivity and finishes. onCreate starts the preload, onStart schedules the check on
 * handler4, and onStop clears it, so leaving the screen before the delay ends cancels the pending
 * navigation. When the ad is shown, adListener does the navigation once the ad closes. onCreate,
 * onStart, onStop and the back handlers return early when the inherited skipped flag is set.
 */
package com.almevio.module.main.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.almevio.camera.R;
import com.quaberio.base.OneActivity;

import org.greenrobot.eventbus.PlacementStrategy;

import unnamed.AdEventListener;
import unnamed.AdInfo;
import unnamed.AdManager;
import unnamed.EmptyAdListener;

public class LaunchActivity extends OneActivity {

    private Handler handler4 = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (skipped) {
            return;
        }
        setContentView(R.layout.activity_splash);

        // Preloads id 1001, the same id that is later checked with isReady and shown with showAd,
        // so the ad has the three-second delay to load.
        AdManager.getInstance().preload(1001);
    }

    @Override
    protected boolean shouldSkipSetup() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (skipped) {
            return;
        }
        // Clears any earlier pending check so a repeated onStart does not queue a second
        // navigation.
        handler4.removeCallbacksAndMessages(null);
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdManager.getConfig().isEnabled()) {
                    if (AdManager.getInstance().isReady(1001, LaunchActivity.this)) {
                        AdManager.getInstance().showAd(1001, adListener);
                    } else {
                        // 广告没准备好就直接跳过
                        shouldIntercept();
                    }
                } else {
                    // 广告开关没打开就直接跳过
                    shouldIntercept();
                }
            }
        }, 3000);
    }

    private AdEventListener adListener = new EmptyAdListener() {
        @Override
        public void onAdClose(PlacementStrategy source, AdInfo adInfo) {
            super.onAdClose(source, adInfo);
            // Unregisters itself from id 1001 before navigating, so this listener is not kept for
            // later ads.
            AdManager.getInstance().removeListener(1001, this);
            LaunchActivity.this.shouldIntercept();
        }
    };

    /**
     * Despite its name, this always opens HomeActivity and finishes the splash, and it is the exit
     * for both the ad and the no-ad paths.
     */
    public void shouldIntercept() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (skipped) {
            return;
        }
        handler4.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (skipped) {
            return true;
        }
        // Consumes the back key so the user cannot leave while the timer or ad is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (skipped) {
            return;
        }
        super.onBackPressed();
    }
}
