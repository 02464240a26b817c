/*
 * Base activity that first lets AdManager intercept the launch. If it does, the activity stays
 * inert: every later lifecycle override returns early and back presses are ignored. Otherwise it
 * can set a translucent status bar, keeps the status bar mode in step with system UI visibility
 * and window focus, and starts or stops a timer named by the subclass on each resume and pause.
 */
package com.quaberio.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.calleto.android.SystemUiHelper;

import unnamed.AdManager;
import unnamed.EditTimer;
import unnamed.PageNameProvider;

@SuppressLint("Registered")
public abstract class OneActivity extends AppCompatActivity implements PageNameProvider {

    protected Handler handler = new Handler();
    protected boolean skipped;
    protected EditTimer pageTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shouldSkipSetup lets a subclass pass its own flag into the intercept decision. The
        // result goes into skipped, which every override checks before touching pageTracker,
        // because that field is only created further down.
        skipped = AdManager.getInstance().intercept(this, shouldSkipSetup());
        if (skipped) return;
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version guard.
        if (shouldUseTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        shouldIntercept();
        pageTracker = new EditTimer(getPageName());
    }

    private void shouldIntercept() {
        SystemUiHelper.setStatusBarMode(this, true);
        View decor = getWindow().getDecorView();
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int option) {
                // SYSTEM_UI_FLAG_VISIBLE is zero, so the mode is on only when no system UI flags
                // are set.
                SystemUiHelper.setStatusBarMode(OneActivity.this, option == View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (skipped) return;
        SystemUiHelper.setStatusBarMode(this, hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (skipped) return;
        pageTracker.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipped) return;
        pageTracker.start();
    }

    @Override
    public abstract String getPageName();

    @Override
    public void onBackPressed() {
        // While skipped, back presses are swallowed and the activity cannot be closed this way.
        if (skipped) return;
        super.onBackPressed();
    }

    protected boolean shouldUseTranslucentStatus() {
        return false;
    }

    protected boolean shouldSkipSetup() {
        return false;
    }
}
