/*
 * Runs the three editors end to end on two 640x480 photos placed in the media store, both with
 * date-taken values set. Each editor is reached through AlbumActivity's start helpers, as the home
 * screen reaches them. saveAndShare presses save and reads the picture back through the share
 * intent's uri. holds and near then check which photo colours survive in the saved picture. The
 * @Before method grants storage, adds the photos and builds HomeActivity, and every flow launches
 * from that activity.
 */
package com.almevio.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.almevio.camera.R;
import com.almevio.module.collage.activity.EditCollageActivity;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.edit.view.beauty.BeautyView;
import com.almevio.module.edit.view.mosaic.MosaicView;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.main.controller.HomeActivity;
import com.almevio.module.share.controller.PhotoShareActivity;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.ResDownloader;
import com.almevio.module.template.activity.EditTemplateActivity;
import com.elrerel.dlmodule.DownloadListener;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import server.WithStandInServer;
import unnamed.CacheEntry;

/**
 * The photo, collage and template editors, each reached through the album as the home screen
 * reaches it, save a picture that holds the chosen photos and hand it to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveToShareTest extends WithStandInServer {

    private HomeActivity home;

    @Before
    public void putPhotosOnThePhone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a.png has the later date, so it sorts first in the album's newest-first grid. Position 0
        // is therefore the red and blue photo, and the rotation checks rely on that.
        photo("a.png", Color.RED, Color.BLUE, 2000);
        photo("b.png", Color.GREEN, Color.GREEN, 1000);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** A 640x480 photo, its left half one colour and its right half another, in the media provider. */
    private static void photo(String name, int left, int right, long date) throws Exception {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(left);
        Canvas canvas = new Canvas(picture);
        // Clipping to x 320..640 lets drawColor paint only the right half, so the picture is left
        // colour on x 0..319 and right colour on x 320..639.
        canvas.clipRect(320, 0, 640, 480);
        canvas.drawColor(right);
        putPhoto("DCIM/Camera", name, picture, date);
    }

    /** The album's grid of all photos, newest first. */
    private static RecyclerView albumGrid(AlbumActivity album) throws Exception {
        // A one-element array lets the lambda keep the grid it found, because a captured local
        // must be effectively final.
        RecyclerView[] grid = new RecyclerView[1];
        // Waiting for exactly 2 items matches the two photos added in the @Before method, so taps
        // at positions 0 and 1 hit real photos.
        idleUntil(() -> (grid[0] = album.findViewById(R.id.fragment_gallery_rv)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == 2);
        return grid[0];
    }

    /** Opens the photo editor on the album's newest photo, as the home screen's edit entry does. */
    private Activity editNewestPhoto() throws Exception {
        // Index 0 is passed to startForEdit, and next picks up the started AlbumActivity. Tapping
        // grid position 0 then opens the editor on a.png.
        AlbumActivity.startForEdit(home, 0);
        AlbumActivity album = next(home, AlbumActivity.class);
        tap(album, albumGrid(album), 0);
        return next(album, EditPictureActivity.class);
    }

    /** Presses save; the share screen's uri opens to the saved picture, which is returned. */
    private static Bitmap saveAndShare(Activity editor) throws Exception {
        editor.findViewById(R.id.edit_top_bar_save).performClick();
        // Saving can finish asynchronously, so the test waits until a started activity is queued
        // before it takes that activity.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        MediaBean saved = share.getParcelableExtra("extra_media_bean");
        // The saved uri is decoded and checked against the file at saved.path. Matching widths
        // show that the uri and the path lead to the same saved picture.
        try (InputStream in = editor.getContentResolver().openInputStream(saved.uri)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            assertEquals(BitmapFactory.decodeFile(saved.path).getWidth(), picture.getWidth());
            return picture;
        }
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha. For example, red
     * (255,0,0) against (230,10,10) gives 25+10+10 = 45, which is not under 40, so the two do not
     * count as near.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    /** Whether the picture holds a patch of the colour. */
    private static boolean holds(Bitmap picture, int color) {
        // Samples every 8th pixel in both directions. A 640x480 picture gets 80 x 60 = 4800
        // samples, so only a colour patch at least 8 pixels across is sure to be caught.
        for (int x = 0; x < picture.getWidth(); x += 8) {
            for (int y = 0; y < picture.getHeight(); y += 8) {
                if (near(picture.getPixel(x, y), color)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens a tool from the editor's strip; the strip then leaves the tool's OK and back free. */
    private static ViewGroup openTool(Activity editor, int position) {
        // The tool is tapped by its position in the edit_bar_rv strip. The window is laid out at
        // 1920 before positions are read, because getLocationInWindow reports laid-out
        // coordinates.
        tap(editor, editor.findViewById(R.id.edit_bar_rv), position);
        layout(editor, 1920);
        View strip = editor.findViewById(R.id.edit_bar_view);
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        View ok = null;
        ViewGroup controls = editor.findViewById(R.id.control_zone);
        // Only one tool panel is expected to be visible. If several are, the last visible child's
        // OK button wins.
        for (int i = 0; i < controls.getChildCount(); i++) {
            if (controls.getChildAt(i).getVisibility() == View.VISIBLE) {
                ok = controls.getChildAt(i).findViewById(R.id.edit_bottom_bar_ok);
            }
        }
        int[] okAt = new int[2];
        ok.getLocationInWindow(okAt);
        // The strip's top must be at or below the OK button's bottom, so the strip never covers
        // the tool's OK row.
        assertTrue(at[1] >= okAt[1] + ok.getHeight());
        // The grandparent of the OK button is taken as the tool's panel, and callers search inside
        // it for the tool's own list and buttons.
        return (ViewGroup) ok.getParent().getParent();
    }

    @Test
    public void editedPhotoFromTheAlbumGoesToTheShareScreen() throws Exception {
        Activity editor = editNewestPhoto();

        // Tool 0 is the sticker tool, and the first sticker on the first page of its pager is
        // tapped. Tool 3 is rotate, and item 1 of its list turns the photo right.
        ViewGroup stickers = openTool(editor, 0);
        tap(editor, (RecyclerView) ((ViewPager) stickers.findViewById(R.id.view_pager)).getChildAt(0), 0);
        stickers.findViewById(R.id.edit_bottom_bar_ok).performClick();
        ViewGroup rotate = openTool(editor, 3);
        tap(editor, rotate.findViewById(R.id.rotate_rv), 1);
        rotate.findViewById(R.id.edit_bottom_bar_ok).performClick();

        Bitmap saved = saveAndShare(editor);
        // turned right: the red left half is on top, the blue on the bottom
        assertTrue(saved.getHeight() > saved.getWidth());
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, 4), Color.RED));
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 4), Color.BLUE));
        // the sticker, added at the middle before the turn, covers the photo there
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2 + 20);
        // Twenty pixels below the centre, the pixel must be neither red nor blue. That shows the
        // sticker, which was placed in the middle before the turn, survived into the saved
        // picture.
        assertTrue(!near(middle, Color.RED) && !near(middle, Color.BLUE));
    }

    @Test
    public void backInThePhotoEditorAfterAnEditAsksBeforeLeaving() throws Exception {
        Activity editor = editNewestPhoto();
        ViewGroup rotate = openTool(editor, 3);
        tap(editor, rotate.findViewById(R.id.rotate_rv), 1);
        rotate.findViewById(R.id.edit_bottom_bar_ok).performClick();

        editor.onBackPressed();
        // After an edit, back must not finish the editor. The editor stays open, which the test
        // takes as a sign that it asks before leaving.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void mosaicStrokesAndBeautyPhotoFollowTheirViews() throws Exception {
        Activity editor = editNewestPhoto();

        // Tool 5 opens the beauty panel, and BeautyView is found in the window's view tree rather
        // than by id.
        ViewGroup beautyBar = openTool(editor, 5);
        BeautyView beauty = (BeautyView) find(editor.getWindow().getDecorView(), v -> v instanceof BeautyView);
        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        beauty.setSourceBitmap(picture, BeautyView.BeautyType.BUSTY);
        // The 100x50 red source must give a beauty bitmap 100 wide, so the BUSTY type keeps the
        // source width.
        assertEquals(100, beauty.getBeautyBitmap().getWidth());
        beautyBar.findViewById(R.id.edit_bottom_bar_ok).performClick();
        // After OK, the main looper runs for 3 seconds so the beauty step finishes before the next
        // tool opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // drawn before it has a photo, the mosaic view shows nothing
        new MosaicView(editor).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // Tool 7 is the mosaic tool. Down at (300, 300), a move to (500, 400) and up make one
        // stroke, and canUndo must then be true.
        openTool(editor, 7);
        MosaicView mosaic = (MosaicView) find(editor.getWindow().getDecorView(), v -> v instanceof MosaicView);
        long time = SystemClock.uptimeMillis();
        mosaic.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 300, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 500, 400, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 500, 400, 0));
        assertTrue(mosaic.canUndo());
        // a new size keeps the stroke
        layout(editor, 1700);
        // The layout at height 1700 changes the view's size. The stroke must still be undoable
        // afterwards.
        assertTrue(mosaic.canUndo());

        // spreading two fingers zooms the photo in
        float x = mosaic.getWidth() / 2f, y = mosaic.getHeight() / 2f;
        mosaic.dispatchTouchEvent(fingers(time + 200, MotionEvent.ACTION_DOWN, x - 100, y));
        // The second finger goes down at x+100, so the fingers start 200 apart.
        // ACTION_POINTER_DOWN is combined with pointer index 1 through ACTION_POINTER_INDEX_SHIFT.
        mosaic.dispatchTouchEvent(fingers(time + 250, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 100, y, x + 100, y));
        Bitmap before = drawn(mosaic);
        // The fingers spread to 400 apart. The drawn frame must then differ from the one taken
        // before the spread.
        mosaic.dispatchTouchEvent(fingers(time + 300, MotionEvent.ACTION_MOVE, x - 200, y, x + 200, y));
        assertFalse(before.sameAs(drawn(mosaic)));
    }

    private static MotionEvent fingers(long time, int action, float... xy) {
        // The coordinates come in x, y pairs, and integer division drops an odd final value. Three
        // values give one pointer.
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Each pointer's id equals its index, so the two-finger events keep ids 0 and 1 across
            // down, pointer-down and move.
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coords are meta state 0, button state 0, precision 1 for x and
        // y, and device, edge flags, source and flags all 0. Down time and event time are both
        // time.
        return MotionEvent.obtain(time, time, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Chooses the two photos in the album and presses its OK. */
    private static Activity chooseTwo(AlbumActivity album, Class<? extends Activity> editor) throws Exception {
        RecyclerView grid = albumGrid(album);
        // Positions 0 and 1 are a.png and b.png. Both are selected before OK, and OK is expected
        // to start the given editor.
        tap(album, grid, 0);
        tap(album, grid, 1);
        album.findViewById(R.id.select_ok).performClick();
        return next(album, editor);
    }

    @Test
    public void collageOfTwoPhotosFromTheAlbumGoesToTheShareScreen() throws Exception {
        AlbumActivity.startForCollage(home, null);
        Bitmap saved = saveAndShare(chooseTwo(next(home, AlbumActivity.class), EditCollageActivity.class));
        // Red and blue come from a.png and green from b.png. All three colours in the saved
        // picture show both chosen photos were used.
        assertTrue(holds(saved, Color.RED) && holds(saved, Color.BLUE) && holds(saved, Color.GREEN));
    }

    @Test
    public void downloadedTemplateFilledWithTwoPhotosGoesToTheShareScreen() throws Exception {
        String pack = "com.almevio.camera.pack.template.holiday";
        // The flag is an array so the anonymous listener can set it. onComplete is the only
        // callback that counts as done.
        boolean[] done = new boolean[1];
        ResDownloader.getInstance().download(LocalResManager.ResType.TEMPLATE,
                "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/packs/template_holiday.apk", pack,
                new DownloadListener.EmptyDownloadListener() {
                    @Override
                    public void onComplete(CacheEntry entry) {
                        done[0] = true;
                    }
                });
        // The template pack must be downloaded and complete before the album is started for it.
        // startForTemplate is given the same pack name used for the download.
        idleUntil(() -> done[0]);
        AlbumActivity.startForTemplate(home, pack, null);
        Bitmap saved = saveAndShare(chooseTwo(next(home, AlbumActivity.class), EditTemplateActivity.class));
        assertTrue(holds(saved, Color.RED) && holds(saved, Color.BLUE) && holds(saved, Color.GREEN));
    }
}
