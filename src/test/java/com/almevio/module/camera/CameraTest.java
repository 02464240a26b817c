/*
 * Drives the camera screen through its three entry points: the home screen's centre button, an
 * empty intent, and an image-capture request from another app. Each test opens the activity with
 * openCamera, which waits for the camera to be ready, and takes pictures with shoot. shoot's wait
 * ends in one of two ways: the shot is shown on the done view, or the activity finishes with a
 * result. The tests then check the saved file, its EXIF data, media rows and the returned result.
 */
package com.almevio.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.almevio.camera.R;
import com.almevio.module.camera.controller.CameraActivity;
import com.almevio.module.camera.view.AutoFocusView;
import com.almevio.module.camera.view.CameraView;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.main.controller.HomeActivity;
import com.almevio.module.share.controller.PhotoShareActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.WithStandInServer;

/** The camera screen: a shot from the home screen's camera button, and the shot another app asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends WithStandInServer {

    @Before
    public void grantCameraAndStorage() {
        // The permissions are granted before each test because every test opens the camera, and
        // the saved shot goes to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the camera screen for the intent and waits until the camera is open. */
    private static CameraActivity openCamera(Intent intent) throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        CameraView view = camera.findViewById(R.id.camera_view);
        // Later clicks need a working camera, so the helper returns only once CameraView has a
        // controller.
        idleUntil(() -> view.getCameraController() != null);
        return camera;
    }

    /** Presses the shutter and waits until the shot is shown or handed back. */
    private static void shoot(CameraActivity camera) throws Exception {
        View done = camera.findViewById(R.id.camera_done_view);
        camera.findViewById(R.id.ibtn_take_photo).performClick();
        // Two outcomes end the wait. The home flow shows the shot on the done view. An
        // image-capture request finishes the activity with a result, and there the done view may
        // never become visible.
        idleUntil(() -> done.getVisibility() == View.VISIBLE || camera.isFinishing());
    }

    @Test
    public void homeCameraButtonShotIsDroppedOrSavedWithExifAndItsRowThenShared() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_bottom_center_btn).performClick();
        // The button starts the camera through an intent, so that exact intent is used to build
        // the camera screen.
        CameraActivity camera = openCamera(shadowOf(home).getNextStartedActivity());
        // 3:4 at first: the top bar's white band lies above the row of buttons
        assertTrue(camera.findViewById(R.id.camera_bg_top_bar).getBottom() <= camera.findViewById(R.id.ibtn_close).getTop());

        // done is fetched again because shoot only waits on it and does not return it; both shots
        // in this test reuse this one view.
        View done = camera.findViewById(R.id.camera_done_view);
        shoot(camera);
        assertEquals(View.VISIBLE, done.getVisibility());
        // Closing the shown shot opens a confirm dialog, and its right button discards the shot.
        // The done view then goes back to GONE, which leaves the camera ready for the second shot.
        done.findViewById(R.id.ibtn_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertEquals(View.GONE, done.getVisibility());

        shoot(camera);
        done.findViewById(R.id.ibtn_save).performClick();
        // Saving starts the share screen directly. The MediaBean in its extras carries both the
        // file path and the media-store uri of the saved shot.
        Intent share = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        MediaBean saved = share.getParcelableExtra("extra_media_bean");
        assertNotNull(BitmapFactory.decodeFile(saved.path));
        assertNotNull(new ExifInterface(saved.path).getAttribute(ExifInterface.TAG_DATETIME));
        // Exactly one row must exist for the saved uri, so the saved shot was registered once.
        assertEquals(1, rows(saved.uri));
    }

    @Test
    public void focusRingIsRedrawnAwayWhenFocusEnds() throws Exception {
        CameraActivity camera = openCamera(new Intent());
        AutoFocusView ring = camera.findViewById(R.id.auto_focus_view);
        // onProgress at (200, 200) draws the ring. The main looper is idled and the invalidation
        // flag is cleared, so the later check sees only what onComplete causes.
        ring.onProgress(200, 200);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ring).clearWasInvalidated();
        ring.onComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ring).wasInvalidated());
    }

    @Test
    public void imageCaptureReturnsAThumbnailAndWritesOnlyTheCallersOutput() throws Exception {
        CameraActivity camera = openCamera(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        shoot(camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Without EXTRA_OUTPUT the result carries a Bitmap under the "data" extra, and that bitmap
        // must be 128 pixels wide.
        assertEquals(128, ((Bitmap) shadowOf(camera).getResultIntent().getParcelableExtra("data")).getWidth());

        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asked.jpg");
        // The second request names an output file in the app's cache directory. The picture must
        // be written there and nowhere else.
        camera = openCamera(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        shoot(camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertNotNull(BitmapFactory.decodeFile(output.getPath()));
        // No image row may be added for a caller's output file, and no toast may be shown along
        // the way.
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertNull(ShadowToast.getLatestToast());
    }
}
