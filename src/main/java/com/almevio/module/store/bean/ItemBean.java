/*
 * Serializable base record for a downloadable store item, carrying title, package, plugin version,
 * download and image URLs, a reward flag and a corner tag.
 */
package com.almevio.module.store.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ItemBean extends BaseBean implements Serializable {

    public static final String CORNER_TAG_HOT = "1";
    public static final String CORNER_TAG_NEW = "2";

    public String title;
    public String packageName;
    public int pluginVersion;
    public String downloadUrl;
    public String storeImageUrl;
    public String homeBannerUrl;
    public boolean needReward;
    public String cornerTag;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(packageName)
                && pluginVersion > 0 && isUrl(downloadUrl) && isUrl(storeImageUrl);
    }

    protected boolean isUrl(String url) {
        if (url == null) {
            return false;
        }

        return url.startsWith("http");
    }
}
