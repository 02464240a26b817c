/*
 * Records the first time the app was seen active and reports how many days have passed since then.
 * On first use the supplied timestamp is written to the app_active_time file in the app's files
 * directory, and the state is marked as a first activation. Later, a positive stored value is
 * loaded instead. Both public entry points lazily create one shared ActiveState under the class
 * lock, so the file is read at most once per process.
 */
package com.calleto.android;

import android.content.Context;
import android.text.TextUtils;

public final class ActiveTracker {
    private static ActiveTracker.ActiveState sInstance;

    public ActiveTracker() {
    }

    public static synchronized ActiveTracker.ActiveState getInstance(Context context, long now) {
        if (sInstance != null) {
            return sInstance;
        } else {
            // A missing, unparsable or non-positive stored value comes back as 0, which counts as
            // no record and causes the current time to be saved.
            long longValue = readActiveTime(context);
            if (longValue > 0L) {
                sInstance = new ActiveTracker.ActiveState(false, longValue);
            } else {
                saveActiveTime(context, "" + now);
                sInstance = new ActiveTracker.ActiveState(true, now);
            }
            return sInstance;
        }
    }

    public static synchronized int getActiveDays(Context context, long now) {
        if (sInstance == null) {
            long longValue = readActiveTime(context);
            if (longValue > 0L) {
                sInstance = new ActiveTracker.ActiveState(false, longValue);
            } else {
                saveActiveTime(context, "" + now);
                sInstance = new ActiveTracker.ActiveState(true, now);
            }
        }

        return sInstance.getDaysSince(now);
    }

    private static synchronized long readActiveTime(Context context) {
        String val = FileIo.readFile(context.getFilesDir().getPath(), "app_active_time", false);
        if (TextUtils.isEmpty(val)) {
            return 0L;
        } else {
            try {
                long e = Long.valueOf(val).longValue();
                return e <= 0L ? 0L : e;
            } catch (Exception var3) {
                return 0L;
            }
        }
    }

    private static synchronized void saveActiveTime(Context context, String val) {
        FileIo.writeFile(context.getFilesDir().getPath(), "app_active_time", val, false);
    }

    public static class ActiveState {
        boolean isFirstActive;
        long activeTime;

        private ActiveState(boolean val, long active) {
            this.isFirstActive = val;
            this.activeTime = active;
        }

        public int getDaysSince(long now) {
            if (this.activeTime == now) {
                return 1;
            } else if (now <= this.activeTime) {
                return 1;
            } else {
                // Days are counted inclusively in whole 86,400,000 ms periods: with activeTime 0
                // and now 90,000,000 the quotient is 1, so the result is 2. The final check keeps
                // the result at least 1.
                int ret = (int) ((now - this.activeTime) / 86400000L) + 1;
                return ret < 1 ? 1 : ret;
            }
        }

        /**
         * Returns true only to the first caller after a fresh record was created; later calls see
         * false because the flag is cleared under the instance lock.
         */
        public synchronized boolean consumeFirstFlag() {
            boolean yes = this.isFirstActive;
            this.isFirstActive = false;
            return yes;
        }
    }
}
