package unnamed;

import android.net.Uri;

/**
 * Asset Uris: file:///android_asset/path, whose path UriLoader hands to its path fetcher.
 */
final class UriHelper {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    static boolean isResourceUri(Uri uri) {
        return uri.toString().startsWith(ASSET_PREFIX);
    }

    static String getPath(Uri uri) {
        return uri.toString().substring(ASSET_PREFIX.length());
    }
}
