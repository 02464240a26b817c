/*
 * Static helpers that build analytics events named gp_rate_*. Each one looks up its event through
 * the inherited getTranslator, attaches at most one parameter with put, and calls isSampled on it.
 */
package com.almevio.module.rate;

import android.support.annotation.IntRange;

import unnamed.AnalyticsEvent;
import unnamed.Translations;

public class RateEvents extends Translations {

    /**
     * 点击联系我们时触发
     */
    public static void trackContact() {
        getTranslator("gp_rate_contact").isSampled();
    }

    /**
     * gp 弹窗显示时触发
     * @param from 来源
     */
    public static void trackShow(String from) {
        getTranslator("gp_rate_show")
                .put("from", from)
                .isSampled();
    }

    /**
     * 跳转到应用市场时触发
     */
    public static void trackGp() {
        getTranslator("gp_rate_gp").isSampled();
    }

    /**
     * 评星时触发
     * @param star 星级
     */
    public static AnalyticsEvent trackStar(@IntRange(from = 1, to = 5) int star) {
        // Unlike the other methods, this returns the event with star set and does not call
        // isSampled.
        return getTranslator("gp_rate_star").put("star", Integer.valueOf(star));
    }
}
