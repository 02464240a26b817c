package com.almevio.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.almevio.camera.R;
import com.almevio.module.collage.activity.EditCollageActivity;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.main.controller.HomeActivity;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.ResDownloader;
import com.almevio.module.template.activity.EditTemplateActivity;
import com.elrerel.dlmodule.DownloadListener;
import com.almevio.module.share.controller.IntentFrom;
import com.almevio.module.share.controller.PhotoShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import server.WithStandInServer;
import unnamed.CacheEntry;
import unnamed.CollageData;

/** The photo, collage and template editors save their picture and hand it to the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveToShareTest extends WithStandInServer {

    private static MediaBean photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaBean media = new MediaBean();
        media.uri = Uri.fromFile(file);
        media.path = file.getAbsolutePath();
        return media;
    }

    /** Presses save and checks what reaches the share screen. */
    private static void saveAndExpectShare(Activity editor) throws Exception {
        editor.findViewById(R.id.edit_top_bar_save).performClick();
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        MediaBean saved = share.getParcelableExtra("extra_media_bean");
        assertTrue(new File(saved.path).length() > 0);
    }

    @Test
    public void editedPictureGoesToTheShareScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditPictureActivity.startWithFrom(home, photo("photo.png", Color.BLUE), IntentFrom.CAMERA_PREVIEW_EDIT, null);
        saveAndExpectShare(Robolectric.buildActivity(EditPictureActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get());
    }

    @Test
    public void collageOfTwoPhotosGoesToTheShareScreen() throws Exception {
        idleUntil(() -> CollageData.collageMap.size() == 12);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<MediaBean> photos = new ArrayList<>();
        photos.add(photo("a.png", Color.RED));
        photos.add(photo("b.png", Color.GREEN));
        EditCollageActivity.launch(home, photos, 1);
        EditCollageActivity collage = Robolectric.buildActivity(EditCollageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        saveAndExpectShare(collage);
    }

    @Test
    public void downloadedTemplateFilledWithTwoPhotosGoesToTheShareScreen() throws Exception {
        String pack = "com.almevio.camera.pack.template.holiday";
        boolean[] done = new boolean[1];
        ResDownloader.getInstance().download(LocalResManager.ResType.TEMPLATE,
                "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/packs/template_holiday.apk", pack,
                new DownloadListener.EmptyDownloadListener() {
                    @Override
                    public void onComplete(CacheEntry entry) {
                        done[0] = true;
                    }
                });
        idleUntil(() -> done[0]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<MediaBean> photos = new ArrayList<>();
        photos.add(photo("c.png", Color.YELLOW));
        photos.add(photo("d.png", Color.CYAN));
        EditTemplateActivity.start(home, photos, pack);
        EditTemplateActivity template = Robolectric.buildActivity(EditTemplateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(!template.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        saveAndExpectShare(template);
    }
}
