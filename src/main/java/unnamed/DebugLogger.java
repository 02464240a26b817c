/*
 * Holds three tag strings and a static log method, which returns at once when AccountConfig
 * reports debugging as disabled.
 */
package unnamed;

import com.dalralor.ness.NessStringDecryptor;

public class DebugLogger {
    public static final String logTag = NessStringDecryptor.decrypt("");

    private static final String defaultTag = NessStringDecryptor.decrypt("");

    private static String currentTag = NessStringDecryptor.decrypt("");

    public static void log(String msg) {
        if (!AccountConfig.isDebugEnabled()) {
            return;
        }
    }
}
