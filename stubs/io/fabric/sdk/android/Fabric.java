// Stand-in for Fabric (crash/analytics service, not served here): only the members this app calls; logs nothing.
package io.fabric.sdk.android;

public final class Fabric {
    private static final Logger logger = new Logger() {
        @Override
        public void error(String tag, String text, Throwable cause) {
        }

        @Override
        public void debug(String tag, String msg) {
        }

        @Override
        public void warn(String tag, String msg) {
        }

        @Override
        public void info(String tag, String msg) {
        }

        @Override
        public void error(String tag, String msg) {
        }

        @Override
        public void verbose(int logLevel, String tag, String msg, boolean appendTag) {
        }

        @Override
        public void warn(String tag, String msg, Throwable cause) {
        }

        @Override
        public void verbose(String tag, String msg, Throwable cause) {
        }

        @Override
        public void verbose(String tag, String msg) {
        }

        @Override
        public void log(int logLevel, String tag, String msg) {
        }

        @Override
        public boolean isLoggable(String tag, int logLevel) {
            return false;
        }
    };

    private Fabric() {
    }

    public static Logger getLogger() {
        return logger;
    }
}
