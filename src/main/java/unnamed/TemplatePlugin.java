package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.Uri;

import com.almevio.module.edit.utils.PackageResourceUtils;
import com.app.OneApplication;
import com.selnorex.utils.FileUtils;

import java.io.File;

/**
 * A template pack read from an uninstalled, resource-only APK. Besides the common plugin
 * resources it holds:
 * integer template_pic_count (the number of photos), integer template_type (cells per outline),
 * integers template_width and template_height (the picture size in pixels), string
 * template_coordinates (comma-separated numbers: -1, then the x,y pairs of one cell in pixels,
 * for each cell), drawable template_cover (the thumbnail) and drawable template_overlay (drawn
 * over the photos).
 */
public class TemplatePlugin extends PackageResourceItem implements StatsSource {

    private int pageCount;
    private int type;
    private int width;
    private int height;
    private Double[] coordinates;
    private int coverResId;
    private int overlayResId;
    private Context context;

    public TemplatePlugin(String path) {
        super(path);
        loadResources();
    }

    @Override
    protected void loadResources() {
        super.loadResources();
        Resources res = getResources();
        if (res == null) {
            return;
        }
        String packageName = getPackageName();
        try {
            pageCount = PackageResourceUtils.getIntegerRes(res, "template_pic_count", packageName);
            type = PackageResourceUtils.getIntegerRes(res, "template_type", packageName);
            width = PackageResourceUtils.getIntegerRes(res, "template_width", packageName);
            height = PackageResourceUtils.getIntegerRes(res, "template_height", packageName);
            coverResId = PackageResourceUtils.getResourceId(res, "template_cover", "drawable", packageName);
            overlayResId = PackageResourceUtils.getResourceId(res, "template_overlay", "drawable", packageName);
            String[] values = PackageResourceUtils.getStringRes(res, "template_coordinates", packageName).split(",");
            coordinates = new Double[values.length];
            for (int i = 0; i < values.length; i++) {
                coordinates[i] = Double.parseDouble(values[i].trim());
            }
        } catch (Exception e) {
            coordinates = null;
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && pageCount > 0 && width > 0 && height > 0
                && coordinates != null && coordinates.length > 0;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public Double[] getCoordinates() {
        return coordinates;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * The cover drawable id.
     */
    @Override
    public int getCoverResId() {
        return coverResId;
    }

    /**
     * The application context with this pack's resources.
     */
    @Override
    public Context getContext() {
        if (context == null) {
            context = new ContextWrapper(OneApplication.getAppContext()) {
                @Override
                public Resources getResources() {
                    return TemplatePlugin.this.getResources();
                }
            };
        }
        return context;
    }

    /**
     * A file uri of the overlay, copied out of the pack into the cache directory, so that it can
     * be opened through a ContentResolver; null when the pack has no overlay or the copy fails.
     */
    @Override
    public Uri getUri() {
        if (overlayResId == 0) {
            return null;
        }
        File file = new File(getContext().getCacheDir(), getPackageName() + "_overlay");
        if (!FileUtils.copyRawResource(getContext(), overlayResId, file.getAbsolutePath())) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
