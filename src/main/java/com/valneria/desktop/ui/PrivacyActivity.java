/*
 * Opens the privacy screen, choosing a normal or a fullscreen layout from a boolean intent extra
 * set by start. It then hands the activity to a GdprSettingsController through bind.
 */
package com.valneria.desktop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valneria.desktop.R;
import com.valneria.desktop.StringLookup;

import unnamed.GdprSettingsController;

public class PrivacyActivity extends Activity {
    private static final String fullscreenExtraKey = StringLookup.lookup("");

    private boolean fullscreen = false;

    private GdprSettingsController policyHelper = new GdprSettingsController();

    public static void start(Activity activity) {
        start(activity, false);
    }

    public static void start(Activity activity, boolean fullscreen) {
        Intent it = new Intent(activity, PrivacyActivity.class);

        it.putExtra(fullscreenExtraKey, fullscreen);
        activity.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent, or when the extra is absent, fullscreen stays false and the normal
        // layout is used.
        if (getIntent() != null) {
            fullscreen = getIntent().getBooleanExtra(fullscreenExtraKey, false);
        }

        setContentView(fullscreen ? R.layout.layout_privacy_fullscreen : R.layout.layout_privacy);

        // bind is called after setContentView, so the chosen layout is already in place.
        policyHelper.bind(this);
    }
}
