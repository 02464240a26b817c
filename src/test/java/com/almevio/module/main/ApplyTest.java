/*
 * Follows the store row's Apply button on an installed sticker pack: the home screen starts an
 * album through an implicit intent, a tapped photo opens the editor, and the editor shows the
 * sticker bar on that pack. The test starts the app through StartTest.startHome, so the splash
 * runs first, and it waits for the pack to be known to LocalResManager before anything is clicked.
 */
package com.almevio.module.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.StickerPackagePagerAdapter;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.edit.view.StickerChooseBarView;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.main.controller.HomeActivity;
import com.almevio.module.store.LocalResManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.WithStandInServer;

/**
 * "Apply" on an installed sticker pack of the home screen's store row opens the album, and the
 * photo picked there opens in the editor with that pack's bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyTest extends WithStandInServer {

    @Test
    public void applyOnAHomeStickerPackOpensTheAlbumThenTheEditorWithThatPacksBar() throws Exception {
        // Storage permissions and one photo are set up first, so the album has exactly one photo
        // to tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putPhoto("DCIM/Camera", "a.jpg", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888), 1000);
        String pkg = "com.almevio.camera.pack.sticker.eyes";
        // The pack must be found by findSticker before the home screen is built, so the store row
        // shows it as installed.
        idleUntil(() -> LocalResManager.getInstance().findSticker(pkg) != null);

        HomeActivity home = StartTest.startHome().get();
        RecyclerView list = home.findViewById(R.id.main_list_rv);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // The home screen is laid out at a height of 10000 before the search, and find walks the
        // list's views for the title reading "Eyes".
        layout(home, 10000);
        View title = find(list, v -> v.getId() == R.id.title && "Eyes".equals(((TextView) v).getText().toString()));
        ((View) title.getParent()).findViewById(R.id.download_btn).performClick();

        Intent router = shadowOf(home).getNextStartedActivity();
        // The started intent does not have to name a component. The package manager must resolve
        // it to AlbumActivity.
        assertEquals(AlbumActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(router, 0).activityInfo.name);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, router).setup().get();
        RecyclerView photos = album.findViewById(R.id.fragment_gallery_rv);
        idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
        tap(album, photos, 0);
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(EditPictureActivity.class.getName(), edit.getComponent().getClassName());

        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, edit).setup().get();
        View bar = find(editor.getWindow().getDecorView(), v -> v instanceof StickerChooseBarView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ViewPager packs = bar.findViewById(R.id.view_pager);
        // The sticker pager's current page must belong to the pack that was applied. The pack name
        // is compared with the subtitle of the package on that page.
        assertEquals(pkg, ((StickerPackagePagerAdapter) packs.getAdapter()).getPackage(packs.getCurrentItem()).subtitle);
    }
}
