/*
 * Starts the app as the platform would and then exercises the home screen, settings, rate dialog
 * and collage data. startHome checks the manifest's application class, runs the splash for 3
 * seconds, and builds HomeActivity from the intent the splash starts. It is package-private and
 * static, and ApplyTest uses it too. Further tests cover the settings entries, the shutter-sound
 * switch, the rate dialog, and the collage outlines loaded at start.
 */
package com.almevio.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.app.Dialog;
import android.widget.Switch;

import com.almevio.camera.R;
import com.almevio.module.collage.bean.Outline;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.rate.RateStore;
import com.almevio.module.setting.AppSettingActivity;
import com.almevio.module.main.controller.HomeActivity;
import com.almevio.module.main.controller.LaunchActivity;
import com.app.OneApplication;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.WithStandInServer;
import unnamed.CollageData;

/**
 * The program's start as Android runs it: the application from the manifest, the splash, then the
 * home screen with its tiles and the first store page from the catalog server. Also the README's
 * start command: it writes target/home.png and prints the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends WithStandInServer {

    /** Lets the splash run out and builds the screen it opens. */
    static ActivityController<HomeActivity> startHome() {
        // The check proves Robolectric created the application class named in the manifest, which
        // a plain build of an activity would not show.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OneApplication);
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertNotNull(splash.get().findViewById(android.R.id.content));
        // Three seconds of main-looper time let the splash's delay run out, so its next activity
        // has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // HomeActivity is built from the splash's own intent, so any extras the splash passes
        // reach the home screen.
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    @Test
    public void splashLeadsToHomeWithItsTilesAndStorePage() throws Exception {
        HomeActivity home = startHome().get();
        RecyclerView list = home.findViewById(R.id.main_list_rv);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        RecyclerView tiles = home.findViewById(R.id.main_func_rv);
        // The function row must have exactly 4 tiles. The store list needs more than one item,
        // since the printed count subtracts 1 from the total.
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() > 1);

        layout(home, 1920);
        Bitmap shot = drawn(home.getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality of 100 has no effect on the written screenshot.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity top = home;
        System.out.println("Reached " + top.getClass().getSimpleName() + " with " + tiles.getAdapter().getItemCount()
                + " tiles and " + (list.getAdapter().getItemCount() - 1) + " store row(s); screenshot: target/home.png");
    }

    @Test
    public void editTileOpensTheAlbumWhosePhotoOpensInTheEditorAndSettingsButtonTheSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putPhoto("DCIM/Camera", "a.jpg", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888), 1000);

        HomeActivity home = startHome().get();
        // Tile 0 opens the album in edit mode. With one photo present, tapping it must open an
        // editor that is still running.
        tap(home, home.findViewById(R.id.main_func_rv), 0);
        AlbumActivity album = next(home, AlbumActivity.class);
        RecyclerView photos = album.findViewById(R.id.fragment_gallery_rv);
        idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
        tap(album, photos, 0);
        assertTrue(!next(album, EditPictureActivity.class).isFinishing());

        home.findViewById(R.id.main_btn_setting).performClick();
        assertEquals(AppSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shutterSoundSwitchIsKeptAcrossARestartOfTheScreen() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        boolean before = ((Switch) settings.findViewById(R.id.shutter_sound_switch)).isChecked();
        // Clicking the row flips the switch. A second instance of the screen must show the flipped
        // value, so the setting outlives the first instance.
        settings.findViewById(R.id.shutter_sound).performClick();
        settings.finish();

        AppSettingActivity again = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals(!before, ((Switch) again.findViewById(R.id.shutter_sound_switch)).isChecked());
    }

    /** Opens the rate dialog the way the settings' "support us" entry does. */
    private static Dialog openRateDialog(AppSettingActivity settings) {
        settings.findViewById(R.id.support_us).performClick();
        // The main looper is idled so the dialog opened by the click exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void privacyPolicyEntryOpensItsPageWithoutAConfiguredAddress() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.privacy_policy).performClick();
        assertNotNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void defaultCameraEntryAsksForTheCameraPermissionFirst() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.default_camera).performClick();
        // The first permission asked for must be CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void rateButtonComesBackWhenFiveStarsAreChosenAgainAfterALowerChoice() {
        Dialog rate = openRateDialog(Robolectric.buildActivity(AppSettingActivity.class).setup().get());
        // Stars 5, 4, 5 in that order: the rate button must reappear after the drop to four.
        rate.findViewById(R.id.star5).performClick();
        rate.findViewById(R.id.star4).performClick();
        rate.findViewById(R.id.star5).performClick();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.btn_rate).getVisibility());
    }

    @Test
    public void rateDialogCountsARefusalAndFiveStarsLeadToTheStoreOneStarToFeedbackMail() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        int refused = RateStore.getInstance().getRefusedTimes();
        // Closing the dialog adds exactly one to RateStore's refused count. The count is read
        // before and after because it carries over between uses.
        openRateDialog(settings).findViewById(R.id.img_close).performClick();
        assertEquals(refused + 1, RateStore.getInstance().getRefusedTimes());

        Dialog rate = openRateDialog(settings);
        rate.findViewById(R.id.star5).performClick();
        // After five stars, the rate button opens the app's store page.
        rate.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=com.almevio.camera", store.getDataString());

        Dialog again = openRateDialog(settings);
        again.findViewById(R.id.star1).performClick();
        // One star hides the rate button. The feedback button must then start a mail intent with
        // the expected address.
        assertEquals(View.GONE, again.findViewById(R.id.btn_rate).getVisibility());
        again.findViewById(R.id.btn_feedback).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }

    @Test
    public void collageOutlinesForEachPhotoCountAreLoadedAtStart() throws Exception {
        // The outline map fills in the background, so the test waits until it has 12 keys.
        idleUntil(() -> CollageData.collageMap.size() == 12);
        for (int photos = 1; photos <= 12; photos++) {
            assertTrue(CollageData.collageMap.get(photos).size() > 0);
            for (Outline outline : CollageData.collageMap.get(photos)) {
                // Every outline stored under count n must have exactly n segments. For example,
                // each outline listed for 3 photos has 3 segments.
                assertEquals(photos, outline.getSegmentCount());
            }
        }
    }
}
