/*
 * Single-URL entry that is valid when the URL is non-empty and begins with "http".
 */
package com.almevio.module.store.bean;

import android.text.TextUtils;

public class UrlBean extends BaseBean {

    public String url;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }
}
