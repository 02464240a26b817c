/*
 * Declares a logging contract with tag-based methods per severity, optional throwables, explicit
 * integer levels and a check of whether a tag and level would be logged.
 */
package io.fabric.sdk.android;

public interface Logger {
    void error(String tag, String text, Throwable cause);

    void debug(String tag, String msg);

    void warn(String tag, String msg);

    void info(String tag, String msg);

    void error(String tag, String msg);

    void verbose(int logLevel, String tag, String msg, boolean appendTag);

    void warn(String tag, String msg, Throwable cause);

    void verbose(String tag, String msg, Throwable cause);

    void verbose(String tag, String msg);

    void log(int logLevel, String tag, String msg);

    boolean isLoggable(String tag, int logLevel);
}
