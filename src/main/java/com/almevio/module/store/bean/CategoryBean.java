/*
 * One store category with a title, a kind and its item list, plus a check that rejects incomplete
 * categories.
 */
package com.almevio.module.store.bean;

import android.text.TextUtils;

import java.util.List;

public class CategoryBean {

    public String title;
    public CategoryType type;
    public List<BaseBean> items;

    public boolean isValid() {
        // AD categories pass whatever their title or items, so an ad slot with no data still
        // counts as valid.
        if (type == CategoryType.AD) {
            return true;
        }
        return !TextUtils.isEmpty(title)
                && type != null && items != null && items.size() > 0;
    }

    public enum CategoryType{
        BANNER,
        STICKER,
        FILTER,
        AD,
        TEMPLATE
    }
}
