/*
 * PluginInfo extension exposing a source's coordinates, type, size, cover resource, page count,
 * Context and Uri.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public interface StatsSource extends PluginInfo {
    Double[] getCoordinates();

    int getType();

    int getWidth();

    int getHeight();

    int getCoverResId();

    int getPageCount();

    Context getContext();

    Uri getUri();
}
