/*
 * Top-level store page made of a version, a title and its categories.
 */
package com.almevio.module.store.bean;

import android.text.TextUtils;

import java.util.List;

public class StorePageBean {

    public int version;
    public String title;
    public List<CategoryBean> categories;

    public boolean isValid() {
        // Needs a non-empty title and at least one category; the categories themselves are not
        // checked here.
        return  !TextUtils.isEmpty(title)
                && categories != null && categories.size() > 0;
    }
}
