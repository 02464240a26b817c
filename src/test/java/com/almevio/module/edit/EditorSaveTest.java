package com.almevio.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.main.controller.HomeActivity;
import com.almevio.module.share.controller.IntentFrom;
import com.almevio.module.share.controller.PhotoShareActivity;
import com.selnorex.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.WithStandInServer;

/** The editor saves the picture and hands it to the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveTest extends WithStandInServer {

    /** A JVM has no GL to ask for the texture size limit; give the one a common device reports. */
    @Before
    public void deviceTextureLimit() throws Exception {
        Field limit = BitmapUtils.class.getDeclaredField("maxTextureSize");
        limit.setAccessible(true);
        limit.setInt(null, 4096);
    }

    @Test
    public void savedPictureGoesToTheShareScreen() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaBean media = new MediaBean();
        media.uri = Uri.fromFile(photo);
        media.path = photo.getAbsolutePath();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditPictureActivity.startWithFrom(home, media, IntentFrom.CAMERA_PREVIEW_EDIT, null);
        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.edit_top_bar_save).performClick();

        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        MediaBean saved = share.getParcelableExtra("extra_media_bean");
        assertTrue(new File(saved.path).length() > 0);
    }
}
