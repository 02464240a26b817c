/*
 * Converts a tree of AdData nodes into store page beans. parseTabs treats the top-level children
 * as tabs, parseCategories turns each tab's children into CategoryBean entries, and parseItem
 * builds one typed item bean from each item node's sub-ad payload. At every level a node is kept
 * only if the bean built from it reports itself valid; the rest are logged and dropped. The only
 * state touched outside the class is the caller's list, which parseTabs fills in place. Small
 * helpers turn Bundle arrays and comma strings into a first element, a copied list or a filtered
 * list.
 */
package com.almevio.module.store.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.almevio.module.store.bean.BaseBean;
import com.almevio.module.store.bean.CategoryBean;
import com.almevio.module.store.bean.FilterItemBean;
import com.almevio.module.store.bean.StickerItemBean;
import com.almevio.module.store.bean.StorePageBean;
import com.almevio.module.store.bean.TemplateItemBean;
import com.almevio.module.store.bean.UrlBean;
import com.selnorex.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActionPayload;
import unnamed.AdData;

public class StorePageParser {

    private static final String TAG = "com.almevio.module.store.activity._U7I5K_";

    /**
     * Fills ref in place with one StorePageBean per child of pageData, in tree order. A null
     * pageData or a missing or empty child list returns before ref.clear(), so the caller's
     * previous tabs stay untouched. Otherwise ref is emptied first, and it can end up empty if no
     * tab is valid.
     */
    public static void parseTabs(List<StorePageBean> ref, AdData pageData) {
        if (pageData == null) {
            return;
        }

        List<AdData> tabsTree = pageData.getChildren();
        if (tabsTree == null || tabsTree.size() == 0) {
            return;
        }
        ref.clear();
        for (AdData tabRPN : tabsTree) {
            StorePageBean tabBean = new StorePageBean();
            // The version comes from the node's ad type and the title from its placement id.
            // Categories are parsed before the validity check, so that check sees the completed
            // bean.
            tabBean.version = tabRPN.getAdType();
            tabBean.title = tabRPN.getPlacementId();

            parseCategories(tabBean, tabRPN.getChildren());

            if (tabBean.isValid()) {
                ref.add(tabBean);
            } else {
                LogUtils.d(TAG, "initData: tabBean invalid");
            }

        }
    }

    /**
     * Builds the category list for one tab. With no child nodes it returns early and leaves
     * tabBean.categories as it was. Otherwise categories is replaced by a new list that holds only
     * the valid categories, and that list may be empty.
     */
    private static void parseCategories(StorePageBean tabBean, List<AdData> categoriesTree) {
        if (categoriesTree == null || categoriesTree.size() == 0) {
            return;
        }

        List<CategoryBean> categoryList = new ArrayList<>();
        for (AdData categoryRPN : categoriesTree) {
            CategoryBean categoryBean = new CategoryBean();

            categoryBean.title = categoryRPN.getPlacementId();

            // Any width other than these four leaves type at the CategoryBean default. The
            // category is still built, and its validity check decides whether it is kept.
            if (categoryRPN.getWidth() == 7) {
                categoryBean.type = CategoryBean.CategoryType.BANNER;
            } else if (categoryRPN.getWidth() == 9) {
                categoryBean.type = CategoryBean.CategoryType.FILTER;
            } else if (categoryRPN.getWidth() == 8) {
                categoryBean.type = CategoryBean.CategoryType.STICKER;
            } else if (categoryRPN.getWidth() == 16) {
                categoryBean.type = CategoryBean.CategoryType.TEMPLATE;
            }

            List<AdData> itemTree = categoryRPN.getChildren();
            // items is a fresh non-null list even when the node has no children, so the adds below
            // and the validity check never see null.
            categoryBean.items = new ArrayList<>();
            if (itemTree != null) {
                for (AdData itemRPN : itemTree) {
                    String cornerTag = null;
                    // Only item nodes of width 11 carry a corner tag, read from the "mark" extra.
                    // For every other width cornerTag stays null and is passed on as null.
                    if (itemRPN.getWidth() == 11) {
                        if (itemRPN.getExtras() != null) {
                            cornerTag = itemRPN.getExtras().getString("mark");
                        }
                    }
                    // The item is built from the node's sub-ad payload, not from the node itself.
                    // A null result, from a missing payload, missing extras or an unknown code, is
                    // skipped just like an invalid bean.
                    BaseBean itemBean = parseItem(itemRPN.getSubAd(), cornerTag);
                    if (itemBean != null && itemBean.isValid()) {
                        LogUtils.d(TAG, "analyzePageData: itemBean valid");
                        categoryBean.items.add(itemBean);
                    } else {
                        LogUtils.d(TAG, "analyzePageData: itemBean invalid");
                    }
                }
            }

            if (categoryBean.isValid()) {
                LogUtils.d(TAG, "analyzePageData: categoryBean valid" + categoryBean.title);
                categoryList.add(categoryBean);
            } else {
                LogUtils.d(TAG, "analyzePageData: categoryBean invalid");
            }
        }
        tabBean.categories = categoryList;
    }

    /**
     * Builds one item bean from the payload's extras Bundle and picks its type by payload code: 56
     * filter, 1 sticker, 57 plain URL, 58 template. Returns null when the payload or its extras
     * are null, or when the code is none of these.
     */
    private static BaseBean parseItem(ActionPayload actionPayload, String cornerTag) {
        if (actionPayload == null) {
            return null;
        }

        Bundle extra = actionPayload.extras;
        if (extra == null) {
            return null;
        }

        BaseBean ret = null;

        if (actionPayload.code == 56) {
            FilterItemBean filterItemBean = new FilterItemBean();
            filterItemBean.cornerTag = cornerTag;
            filterItemBean.title = extra.getString("filter_title");
            filterItemBean.packageName = extra.getString("package_name");
            // version_code arrives as a string. When it is absent or not an integer, pluginVersion
            // keeps its field default and the rest of the item is still built.
            String versionCode = extra.getString("version_code");
            if (versionCode != null) {
                try {
                    filterItemBean.pluginVersion = Integer.parseInt(versionCode);
                } catch (Exception e) {
                    // invalid value, should not use
                }
            }
            filterItemBean.storeImageUrl = firstString(extra.getStringArray("filter_shop_img"));
            filterItemBean.downloadUrl = firstString(extra.getStringArray("filter_detail_download_url"));
            filterItemBean.storeFilterSetName = extra.getString("filter_shop_no");
            try {
                // The hex colour is parsed in base 16 and its top byte forced to opaque, so
                // "FF8800" gives 0xFF8800 | 0xFF000000 = 0xFFFF8800. Eight-digit values above
                // 7FFFFFFF, the "FFFFFFFF" default included, throw NumberFormatException, and the
                // catch then yields the same opaque white.
                filterItemBean.storeNameBgColor = 0xFF000000 | Integer.valueOf(extra.getString("filter_shop_no_color", "FFFFFFFF"), 16);
            } catch (RuntimeException e) {
                filterItemBean.storeNameBgColor = 0xFFFFFFFF;
            }
            filterItemBean.detailPreviewImgList = toList(extra.getStringArray("filter_detail_img"));
            // The detail names arrive as one comma-separated string; see splitList for how empty
            // pieces are dropped.
            filterItemBean.detailNameList = splitList(extra.getString("filter_detail_no"));
            filterItemBean.homeBannerUrl = firstString(extra.getStringArray("home_banner_url"));
            // "yes" in any casing turns the reward on; a missing key or any other value gives
            // false.
            filterItemBean.needReward = "yes".equalsIgnoreCase(extra.getString("need_reward"));
            filterItemBean.squareBannerUrl = firstString(extra.getStringArray("filter_square_banner"));
            ret = filterItemBean;
        } else if (actionPayload.code == 1) {
            StickerItemBean stickerItemBean = new StickerItemBean();
            stickerItemBean.cornerTag = cornerTag;
            stickerItemBean.title = extra.getString("sticker_title");
            stickerItemBean.packageName = extra.getString("package_name");
            String versionCode = extra.getString("version_code");
            if (versionCode != null) {
                try {
                    stickerItemBean.pluginVersion =  Integer.parseInt(versionCode);
                } catch (Exception e) {
                    // invalid value, should not use
                }
            }
            stickerItemBean.storeImageUrl = firstString(extra.getStringArray("sticker_shop_img"));
            stickerItemBean.downloadUrl = firstString(extra.getStringArray("sticker_detail_download_url"));
            stickerItemBean.previewUrlList = toList(extra.getStringArray("sticker_detail_banner"));
            stickerItemBean.stickerUrlList = toList(extra.getStringArray("sticker_detail_img"));
            stickerItemBean.homeBannerUrl = firstString(extra.getStringArray("home_banner_url"));
            stickerItemBean.needReward = "yes".equalsIgnoreCase(extra.getString("need_reward"));
            ret = stickerItemBean;
        } else if (actionPayload.code == 57) {
            UrlBean urlBean = new UrlBean();
            // A URL item keeps only the first publicity image; no corner tag or title is set for
            // this type.
            urlBean.url = firstString(extra.getStringArray("publicity_img_url"));
            ret = urlBean;
        } else if (actionPayload.code == 58) {
            TemplateItemBean templateItemBean = new TemplateItemBean();
            templateItemBean.cornerTag = cornerTag;
            templateItemBean.title = extra.getString("template_title");
            templateItemBean.packageName = extra.getString("package_name");
            String versionCode = extra.getString("version_code");
            if (versionCode != null) {
                try {
                    templateItemBean.pluginVersion =  Integer.parseInt(versionCode);
                } catch (Exception e) {
                    // invalid value, should not use
                }
            }
            templateItemBean.storeImageUrl = firstString(extra.getStringArray("template_shop_img"));
            templateItemBean.downloadUrl = firstString(extra.getStringArray("template_detail_download_url"));
            templateItemBean.detailPreviewImgList = toList(extra.getStringArray("template_detail_img"));
            templateItemBean.homeBannerUrl = firstString(extra.getStringArray("home_banner_url"));
            templateItemBean.storeBannerUrl = firstString(extra.getStringArray("template_banner_img"));
            templateItemBean.needReward = "yes".equalsIgnoreCase(extra.getString("need_reward"));
            try {
                // A missing template_pic_count makes parseInt(null) throw NumberFormatException,
                // which is caught here, so templatePicCount keeps its default.
                templateItemBean.templatePicCount = Integer.parseInt(extra.getString("template_pic_count"));
            } catch (Exception e) {
                // invalid value, should not use
            }
            ret = templateItemBean;
        }

        return ret;
    }

    /**
     * Returns null for a null or zero-length array; otherwise returns element 0, which may itself
     * be null.
     */
    private static String firstString(String[] strings) {
        if (strings == null || strings.length < 1) {
            return null;
        }
        return strings[0];
    }

    /**
     * Copies the array in order into a new mutable ArrayList and keeps any null elements. A null
     * array gives null rather than an empty list, so the bean fields fed from here can be null.
     */
    private static List<String> toList(String[] strings) {
        if (strings == null) {
            return null;
        }
        ArrayList<String> ret = new ArrayList<>();
        Collections.addAll(ret, strings);
        return ret;
    }

    /**
     * Splits on commas and drops empty pieces, so ",x,,y," gives [x, y]. Spaces are not trimmed,
     * so " " survives as an entry. Null or empty input gives null, while input made only of commas
     * gives an empty list.
     */
    private static List<String> splitList(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        String[] slices = string.split(",");

        List<String> ret = new ArrayList<>();

        for (String s : slices) {
            if (!TextUtils.isEmpty(s)) {
                ret.add(s);
            }
        }
        return ret;
    }
}
