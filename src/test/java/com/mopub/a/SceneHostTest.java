package com.mopub.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.core.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.WithStandInServer;

/**
 * Plays the part of the lock-screen host, which is not here: it asks the scene picker for each
 * scene id the code names and shows the view it returns in a plain activity. Also the README's
 * scene example: it writes target/scene-&lt;id&gt;.png for each scene that draws and prints what
 * each id gave.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneHostTest extends WithStandInServer {

    /** Asks the picker for the scene, shows it in the activity and draws it to target/scene-id.png. */
    static Bitmap show(Activity activity, int sceneId) throws Exception {
        View scene = c.a(activity, false, sceneId);
        activity.setContentView(scene);
        // Lottie reports a file it can't load on the main thread, at once or a moment later
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        layout(activity, 1920);
        Bitmap shot = drawn(scene);
        try (FileOutputStream out = new FileOutputStream("target/scene-" + sceneId + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Scene " + sceneId + ": " + scene.getClass().getName() + " drawn, target/scene-" + sceneId + ".png");
        return shot;
    }

    @Test
    public void pickerViewForBatterySceneDraws() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone's battery state, which the battery scene reads: half full, not charging
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));

        Bitmap battery = show(activity, 22012);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tv_battery_remain)).getText().toString());
        assertFalse(battery.sameAs(Bitmap.createBitmap(battery.getWidth(), battery.getHeight(), Bitmap.Config.ARGB_8888)));

        // Wi-Fi, charging, and the fallback for any other id when no ad was found
        for (int sceneId : new int[] {22014, 22016, 0}) {
            try {
                show(activity, sceneId);
            } catch (IllegalStateException e) {
                System.out.println("Scene " + sceneId + ": can't draw, " + e.getMessage() + " (" + e.getCause() + ")");
            }
        }
    }
}
