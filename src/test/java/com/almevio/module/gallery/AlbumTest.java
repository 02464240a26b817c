/*
 * Covers the album screen on the media-store photos each test puts on the phone: its photo and
 * album tabs, the get-content result, collage selection, and the photo preview with delete. grids
 * gathers each GalleryFragment's grid in fragment-manager order and waits until every grid has an
 * adapter. The tests treat index 0 as the photo tab and index 1 as the album tab. Where
 * HomeActivity is built without setup, it only serves as the context whose started intent is read.
 */
package com.almevio.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.collage.activity.EditCollageActivity;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.controller.PreviewPhotoActivity;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.gallery.view.GalleryFragment;
import com.almevio.module.main.controller.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.WithStandInServer;
import unnamed.BaseRecyclerAdapter;

/** The album's photo and album grids from the phone's media, its pick and collage modes, and the photo preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest extends WithStandInServer {

    @Before
    public void grantStorage() {
        // Read and write storage are granted before each test because every test reads the media
        // store. The preview test also deletes a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The grids of the album's tabs (photos, albums) once both are filled. */
    private static List<RecyclerView> grids(FragmentActivity activity) throws Exception {
        List<RecyclerView> grids = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryFragment) {
                // Only GalleryFragment instances are kept, and each contributes the grid found in
                // its view.
                grids.add(fragment.getView().findViewById(R.id.fragment_gallery_rv));
            }
        }
        // Counts are asserted only after every grid has an adapter, so an unloaded grid cannot
        // pass as empty.
        idleUntil(() -> grids.stream().allMatch(grid -> grid.getAdapter() != null));
        return grids;
    }

    @Test
    public void everyHomeTileOpensOnAnEmptyLibraryWithEmptyGrids() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView tiles = home.findViewById(R.id.main_func_rv);
        // No photos are added in this test, so every tile's screen opens on an empty library. Each
        // started intent is built into its activity by class name through reflection.
        for (int tile = 0; tile < tiles.getAdapter().getItemCount(); tile++) {
            tap(home, tiles, tile);
            Intent next = shadowOf(home).getNextStartedActivity();
            Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Only album screens have grids to check. Any other screen must simply not finish
            // right away.
            if (opened instanceof AlbumActivity) {
                for (RecyclerView grid : grids((AlbumActivity) opened)) {
                    assertEquals(0, grid.getAdapter().getItemCount());
                }
            }
            assertFalse(opened.isFinishing());
        }
    }

    @Test
    public void photoAndAlbumTabsListTheMediaAndGetContentReturnsTheChosenUri() throws Exception {
        photo("DCIM/Camera", "a.jpg", 1000);
        // The two photos sit in different folders. The album tab therefore lists 2 entries, just
        // as the photo tab lists 2 photos.
        photo("Pictures/Trip", "b.jpg", 2000);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent(Intent.ACTION_GET_CONTENT)).setup().get();
        List<RecyclerView> grids = grids(album);
        assertEquals(2, grids.get(0).getAdapter().getItemCount());
        assertEquals(2, grids.get(1).getAdapter().getItemCount());

        tap(album, grids.get(0), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // b.jpg has the later date, 2000 against 1000, so it is item 0 of the newest-first grid.
        // The returned data uri must be its uri.
        MediaBean newest = (MediaBean) ((BaseRecyclerAdapter<?>) grids.get(0).getAdapter()).getItem(0);
        assertTrue(newest.path.endsWith("b.jpg"));
        assertEquals(newest.uri, shadowOf(album).getResultIntent().getData());
    }

    @Test
    public void collageSelectionRefusesNoneAndPassesTwoOn() throws Exception {
        photo("DCIM/Camera", "a.jpg", 1000);
        photo("DCIM/Camera", "b.jpg", 2000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        AlbumActivity.startForCollage(home, null);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView photos = grids(album).get(0);
        // With nothing selected, OK must start nothing.
        album.findViewById(R.id.select_ok).performClick();
        assertNull(shadowOf(album).getNextStartedActivity());

        tap(album, photos, 0);
        tap(album, photos, 1);
        album.findViewById(R.id.select_ok).performClick();
        Intent collage = shadowOf(album).getNextStartedActivity();
        assertEquals(EditCollageActivity.class.getName(), collage.getComponent().getClassName());
        // The collage intent carries both chosen photos as a MediaBean list under "media_bean".
        assertEquals(2, collage.<MediaBean>getParcelableArrayListExtra("media_bean").size());
    }

    @Test
    public void previewPagesBetweenPhotosAndDeleteRemovesFileAndRow() throws Exception {
        File older = photo("DCIM/Camera", "a.jpg", 1000);
        File newer = photo("DCIM/Camera", "b.jpg", 2000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        AlbumActivity.startAlbum(home, false);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The tap opens the preview on grid item 0, the newer b.jpg, so the title reads "1/2".
        // Paging to index 1 shows the older a.jpg as "2/2".
        tap(album, grids(album).get(0), 0);
        PreviewPhotoActivity preview = Robolectric.buildActivity(PreviewPhotoActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        TextView title = preview.findViewById(R.id.photo_preview_title);
        idleUntil(() -> "1/2".equals(title.getText().toString()));
        ((ViewPager) preview.findViewById(R.id.photo_preview_vp)).setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());

        preview.findViewById(R.id.photo_preview_delete).performClick();
        // The confirm dialog's right button deletes the page on screen, which is a.jpg. Its file
        // is gone and only one image row remains, while b.jpg stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // After the delete one photo is left, and the title counts it as "1/1".
        assertEquals("1/1", title.getText().toString());
    }
}
