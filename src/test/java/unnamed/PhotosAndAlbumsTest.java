/*
 * Writes three photos into two folders through the base class's photo helper, which adds a
 * MediaStore row for each file. It then checks MediaStoreQuery: loadImages lists newest first and
 * can filter by folder. loadAlbums groups by folder with counts and a newest cover,
 * loadImagesInBucket lists one album, and deleteMediaBean removes both the file and its row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.bean.MediaHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.WithStandInServer;

/** The gallery lists the phone's photos newest first and its albums by folder; a delete removes file and row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosAndAlbumsTest extends WithStandInServer {

    /**
     * The class runs in NATIVE graphics mode, so compress and decode handle real image bytes and
     * the thumbnail decode below can return a bitmap.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> paths(List<MediaBean> media) {
        List<String> paths = new ArrayList<>();
        for (MediaBean bean : media) {
            paths.add(bean.path);
        }
        return paths;
    }

    @Test
    public void photosNewestFirstAlbumsByFolderAndDeleteRemovesFileAndRow() throws Exception {
        // Dates 1000 and 3000 go to DCIM/Camera and 2000 to Pictures/Trip. Newest first, the order
        // is c, b, a, and Camera holds two of the three photos.
        File first = photo("DCIM/Camera", "a.jpg", 1000);
        File trip = photo("Pictures/Trip", "b.jpg", 2000);
        File last = photo("DCIM/Camera", "c.jpg", 3000);

        List<MediaBean> photos = MediaStoreQuery.loadImages(context, null);
        assertEquals(List.of(last.getPath(), trip.getPath(), first.getPath()), paths(photos));
        // Passing a folder path limits the list to that folder, giving c.jpg then a.jpg; null
        // lists every folder.
        assertEquals(List.of(last.getPath(), first.getPath()), paths(MediaStoreQuery.loadImages(context, last.getParent())));
        // thumbnails load by content uri
        assertNotNull(BitmapFactory.decodeStream(context.getContentResolver().openInputStream(photos.get(0).uri)));

        List<MediaHolder> albums = MediaStoreQuery.loadAlbums(context);
        assertEquals(2, albums.size());
        // Camera is expected first, with two images and c.jpg, the newest, as its cover; Trip
        // follows with one image.
        assertEquals("Camera", albums.get(0).getFileName());
        assertEquals(2, albums.get(0).getImageCount());
        assertEquals(last.getPath(), albums.get(0).getMedia().path);
        assertEquals("Trip", albums.get(1).getFileName());
        assertEquals(1, albums.get(1).getImageCount());
        // The bucket id taken from the Trip album feeds loadImagesInBucket, which must return only
        // b.jpg.
        assertEquals(List.of(trip.getPath()), paths(MediaStoreQuery.loadImagesInBucket(context, albums.get(1).getBucketId())));

        // photos.get(0) is c.jpg, the newest photo; after the delete its file is gone and the
        // listing shrinks to b, then a.
        assertTrue(MediaStoreQuery.deleteMediaBean(context, photos.get(0)));
        assertFalse(last.exists());
        assertEquals(List.of(trip.getPath(), first.getPath()), paths(MediaStoreQuery.loadImages(context, null)));
    }
}
