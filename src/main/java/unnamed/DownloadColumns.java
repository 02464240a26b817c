/*
 * Column contract for download records: the BaseColumns names plus the URI published by
 * DownloadProvider.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import com.elrerel.dlmodule.provider.DownloadProvider;

public interface DownloadColumns extends BaseColumns {

    public static final Uri CONTENT_URI = DownloadProvider.downloadInfoUri;
}
