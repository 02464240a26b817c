package server;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import host.MediaProviderStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test base: the stand-in server runs where the bundled config points, for the whole class, so
 * the requests the app sends at start are answered on this machine; and every test has the
 * phone's media provider, which Robolectric lacks.
 */
public abstract class WithStandInServer {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(new File("target/packs-res/raw"));
        server.start(StandInServer.DEFAULT_PORT);
    }

    /**
     * Robolectric forgets registered providers after each test; and it doesn't grant the manifest's
     * network permissions, which a phone grants at install.
     */
    @Before
    public void registerMediaProvider() {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A photo on the phone: the picture written into a folder of its storage, and its media provider row. */
    public static File putPhoto(String folder, String name, Bitmap picture, long date) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getPath());
        values.put(Media.DATE_TAKEN, date);
        values.put(Media.WIDTH, picture.getWidth());
        values.put(Media.HEIGHT, picture.getHeight());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** A small photo in a folder of the phone's storage, as the media provider lists it. */
    public static File photo(String folder, String name, long date) throws Exception {
        return putPhoto(folder, name, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), date);
    }

    /** How many rows the media provider gives for the uri. */
    public static int rows(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Runs the main looper, while the workers the app started go on, until the condition holds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the last one started, laid out on a 1080x1920 screen. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity, 1920);
        return activity;
    }

    /** Lays the activity out 1080 wide; a tall height lays out whole lists. */
    public static void layout(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the view draws, at its size. */
    public static Bitmap drawn(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** The first view under root, root included, that the test accepts. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an item of a list, as a finger would. */
    public static void tap(Activity activity, RecyclerView list, int position) {
        layout(activity, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
