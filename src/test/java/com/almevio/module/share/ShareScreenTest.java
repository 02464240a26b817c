/*
 * Shares a saved picture from the share screen and checks both kinds of target. Robolectric's
 * package manager is given two activities that accept image sends before the screen is started
 * from the home activity. The test then checks the grid size and the intent that each of its two
 * positions starts.
 */
package com.almevio.module.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.share.controller.PhotoShareActivity;
import com.almevio.module.main.controller.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WithStandInServer;

/** The share screen after a save: the installed share targets, then "More". */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest extends WithStandInServer {

    @Test
    public void savedPictureIsSharedToAnInstalledAppOrThroughMore() {
        // two apps that take pictures: one slot is kept for "More", so the grid shows one app and More
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Share");
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Share");
        // The filter needs ACTION_SEND, DEFAULT and an image type. Without all three, the two
        // registered apps would not match a share of a picture.
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType throws a checked exception on a malformed type. It is rethrown as an
            // AssertionError so that the test fails there.
            sends.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        for (ComponentName app : new ComponentName[] {messenger, notes}) {
            // Each app needs both its activity entry and its intent filter in the same package
            // manager shadow.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, sends);
        }

        MediaBean saved = new MediaBean();
        saved.uri = Uri.parse("file:///sdcard/DCIM/Camera/IMG_1.jpg");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PhotoShareActivity.Companion.start(home, saved, 0, null);
        PhotoShareActivity share = next(home, PhotoShareActivity.class);

        RecyclerView targets = share.findViewById(R.id.share_rv);
        // Two apps are installed, and 2 is one app plus More, as the method's comment states.
        assertEquals(2, targets.getAdapter().getItemCount());

        tap(share, targets, 0);
        // getNextStartedActivity removes the intent it returns, so the later call sees only what
        // the second tap started.
        Intent toApp = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toApp.getAction());
        // The package is read from the component when one is set and from the intent's package
        // otherwise. The check holds whichever way the share intent is targeted.
        assertEquals("com.example.messenger", toApp.getComponent() != null ? toApp.getComponent().getPackageName() : toApp.getPackage());

        tap(share, targets, 1);
        // Position 1 is More, which starts a chooser instead of one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
    }
}
