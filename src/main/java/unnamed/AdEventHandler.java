/*
 * Abstract hook for ad events: subclasses must decide click handling, while the log, open and
 * close callbacks do nothing unless overridden.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 广告事件的处理接口，在此可以自定义对广告事件的处理逻辑
 */

public abstract class AdEventHandler {

    /**
     * 点击广告处理
     *
     * @param type  广告类型
     * @param value 广告参数
     */
    public abstract boolean handleAction(int type, String value);

    public void onAdEvent(LogEvent log, JSONObject eventJson) {
    }

    public void onAdOpened(StatsEvent event) {
    }

    public void onAdClosed(StatsEvent event) {
    }
}
