/*
 * Sticker store item with preview and sticker URL lists; its validity is always true, skipping the
 * base checks.
 */
package com.almevio.module.store.bean;

import java.util.List;

public class StickerItemBean extends ItemBean {

    public List<String> previewUrlList;
    public List<String> stickerUrlList;

    @Override
    public boolean isValid() {
        return true;
    }
}
