/*
 * Filter-set store item that adds a display name, a name background color, a banner and detail
 * lists to ItemBean.
 */
package com.almevio.module.store.bean;

import java.util.List;

public class FilterItemBean extends ItemBean {

    public String storeFilterSetName;
    public int storeNameBgColor;
    public String squareBannerUrl;
    public List<String> detailNameList;
    public List<String> detailPreviewImgList;

    @Override
    public boolean isValid() {
        return true;
    }
}
