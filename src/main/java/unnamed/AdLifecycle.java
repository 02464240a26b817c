package unnamed;

import android.app.Activity;

/**
 * Contract for an ad that reports whether it has loaded and is bound to and unbound from an
 * Activity.
 */
public interface AdLifecycle {

    /**
     * 此接口判断广告是否加载完成
     */
    boolean isReady();

    /**
     * 绑定页面
     *
     * @param page
     */
    void attach(Activity page);

    /**
     * 解绑页面
     *
     * @param page
     */
    void detach(Activity page);
}
