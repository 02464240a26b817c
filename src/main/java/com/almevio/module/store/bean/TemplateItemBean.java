/*
 * Template store item with a banner, preview images and a picture count.
 */
package com.almevio.module.store.bean;

import java.util.List;

public class TemplateItemBean extends ItemBean {

    public String storeBannerUrl;
    public List<String> detailPreviewImgList;

    public int templatePicCount;

    @Override
    public boolean isValid() {
        // Adds to the base checks at least one preview image and a positive picture count.
        return super.isValid()
                && detailPreviewImgList != null && detailPreviewImgList.size() > 0 && templatePicCount > 0;
    }
}
