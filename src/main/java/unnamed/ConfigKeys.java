/*
 * Holds two static string keys, each produced by TextHelper.process when the class loads.
 */
package unnamed;

import com.weltanix.support.TextHelper;

public class ConfigKeys {

    public final static String primaryKey = TextHelper.process("");
    public final static String secondaryKey = TextHelper.process("");

}
