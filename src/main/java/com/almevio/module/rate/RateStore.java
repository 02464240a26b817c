/*
 * Process-wide holder of the rating prompt's persisted state: whether a review succeeded, how many
 * times the prompt was refused, and when it was last refused. The constructor loads all three
 * values from preferences once. Each mutator updates the cached field and then writes it back, so
 * the getters never re-read preferences. The single instance is built on the first getInstance
 * call through the holder class.
 */
package com.almevio.module.rate;

import android.content.Context;

import com.app.OneApplication;
import com.calleto.android.SpCache;
import com.calleto.android.PrefsHelper;

public class RateStore {
    private PrefsHelper prefs;

    private boolean reviewsSuccess = false;
    private int refusedTimes;
    private long refusedLast;

    /**
     * OneApplication.getAppContext must return a context by the time getInstance is first called.
     */
    private RateStore() {
        Context context = OneApplication.getAppContext();
        prefs = SpCache.getSystemPrefs(context);
        loadPrefs();
    }

    public static RateStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void loadPrefs() {
        reviewsSuccess = prefs.getBoolean(StoreKeys.KEY_GP_REVIEWS_SUC, false);
        refusedTimes = prefs.getInt(StoreKeys.KEY_GP_REFUSED_TIMES, 0);
        refusedLast = prefs.getLong(StoreKeys.KEY_GP_REFUSED_LAST, 0L);
    }

    public boolean isReviewsSuccess() {
        return reviewsSuccess;
    }

    public void markReviewsSuccess() {
        reviewsSuccess = true;
        prefs.setBoolean(StoreKeys.KEY_GP_REVIEWS_SUC, true);
    }

    public int getRefusedTimes() {
        return refusedTimes;
    }

    /**
     * Example: refusedTimes 2 becomes 3, and refusedLast becomes the current epoch milliseconds. A
     * refusedLast of 0 means no refusal has been recorded.
     */
    public void recordRefused() {
        ++refusedTimes;
        refusedLast = System.currentTimeMillis();
        prefs.setInt(StoreKeys.KEY_GP_REFUSED_TIMES, refusedTimes);
        prefs.setLong(StoreKeys.KEY_GP_REFUSED_LAST, refusedLast);
    }

    public long getRefusedLast() {
        return refusedLast;
    }

    /**
     * store 中使用的键值对
     */
    private final class StoreKeys {
        private static final String KEY_GP_REVIEWS_SUC = "key_gp_reviews_suc";
        private static final String KEY_GP_REFUSED_TIMES = "key_gp_refused_times";
        private static final String KEY_GP_REFUSED_LAST = "key_gp_refused_last";
    }

    /**
     * Bill Pugh Solution 实现单例模式
     */
    private static class InstanceHolder {
        private static final RateStore INSTANCE = new RateStore();
    }
}
