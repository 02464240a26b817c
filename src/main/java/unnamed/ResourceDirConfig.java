package unnamed;

import com.app.OneApplication;
import com.selnorex.utils.FileUtils;

/**
 * The folder that downloaded template packs are kept in, beside the sticker and filter folders.
 */
public class ResourceDirConfig {

    public static final String dirName = FileUtils.getExternalCachePath(OneApplication.getAppContext(), ".template");
}
