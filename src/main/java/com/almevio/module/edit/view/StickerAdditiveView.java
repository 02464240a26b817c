/*
 * Adds stickers on top of AdditiveView. A tap in the sticker pager decodes the chosen resource
 * into a TaggedBitmap and hands it to the inherited stickerController, and holding the compare
 * control shows only the original image. Each edit callback is passed to super first and then, for
 * tagged stickers, reported through Translations under eventName with the action and a tag#index
 * key. getAllAddedStickerString and initDrawables read back the controller's current stickers.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.almevio.module.additive.view.AdditiveView;
import com.almevio.module.edit.adapter.StickerPackagePagerAdapter;
import com.almevio.module.edit.bean.DisplayConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdInstance;
import unnamed.ImageTransform;
import unnamed.TaggedBitmap;
import unnamed.Translations;

/**
 * 贴纸
 */

public class StickerAdditiveView extends AdditiveView implements StickerPackagePagerAdapter.StickerItemClickListener, ContrastView.ContrastTouchListener {


    /**
     * Event name for the resize, transparency, delete and flip reports; setFucStaticsEventName
     * replaces it.
     */
    private String eventName = "stcikerbox_c";

    public StickerAdditiveView(@NonNull Context context) {
        super(context);
    }

    public StickerAdditiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerAdditiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFucStaticsEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void onItemClick(View stickerView, int position, DisplayConfig displayConfig) {
        // Taps are ignored until stickerController exists.
        if (stickerController != null) {
            // displayConfig.orientation is passed as the resource id to decode; the tag and index
            // given here feed the tag#index reports below.
            TaggedBitmap stickerBitmap = new TaggedBitmap(BitmapFactory.decodeResource(displayConfig.resources, displayConfig.orientation), displayConfig.languageTag, displayConfig.index);
            // The last argument is displayConfig.screenWidth divided by this view's width, e.g.
            // 1080 / 720 = 1.5.
            ImageTransform transform =  new ImageTransform(0.5f, 0.5f, 0.0f, displayConfig.screenWidth / (float)getWidth());
            stickerController.addSticker(stickerBitmap, transform);
        }
    }

    @Override
    public void onContrastPressed() {
        // The compare event is sent only on press, not on release.
        setShowOriginOnly(true);
        Translations.getTranslator("sticker_compare_c").isSampled();
    }

    @Override
    public void onContrastReleased() {
        setShowOriginOnly(false);
    }

    @Override
    public void onStickerResizeStart(AdInstance stickerItemInfo) {
        super.onStickerResizeStart(stickerItemInfo);
        // super runs before the report; eb_key2 joins the tag and index with '#', so tag
        // "pack.star" with index 3 gives "pack.star#3".
        if (stickerItemInfo instanceof TaggedBitmap)
            Translations.getTranslator(eventName).setString("eb_key1", "rotate_scale").setString("eb_key2", ((TaggedBitmap)stickerItemInfo).getTag() + "#" + ((TaggedBitmap)stickerItemInfo).getIndex()).isSampled();
    }


    @Override
    public void onTransparencyTapped(AdInstance stickerItemInfo) {
        super.onTransparencyTapped(stickerItemInfo);
        // Same report shape as resize, with the action "transparency".
        if (stickerItemInfo instanceof TaggedBitmap)
            Translations.getTranslator(eventName).setString("eb_key1", "transparency").setString("eb_key2", ((TaggedBitmap)stickerItemInfo).getTag()  + "#" + ((TaggedBitmap)stickerItemInfo).getIndex()).isSampled();
    }

    @Override
    public void onStickerDeleted(AdInstance stickerItemInfo) {
        super.onStickerDeleted(stickerItemInfo);
        // Same report shape, with the action "delete".
        if (stickerItemInfo instanceof TaggedBitmap)
            Translations.getTranslator(eventName).setString("eb_key1", "delete").setString("eb_key2", ((TaggedBitmap)stickerItemInfo).getTag()  + "#" + ((TaggedBitmap)stickerItemInfo).getIndex()).isSampled();
    }

    @Override
    public void onFlipTapped(AdInstance stickerItemInfo) {
        super.onFlipTapped(stickerItemInfo);
        // Same report shape, with the action "flip".
        if (stickerItemInfo instanceof TaggedBitmap)
            Translations.getTranslator(eventName).setString("eb_key1", "flip").setString("eb_key2", ((TaggedBitmap)stickerItemInfo).getTag()  + "#" + ((TaggedBitmap)stickerItemInfo).getIndex()).isSampled();

    }

    /**
     * Builds a comma-separated list of distinct sticker tags in first-seen order; the result is
     * empty without a controller or without tagged stickers, and null tags are skipped.
     */
    public String getAllAddedStickerString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (stickerController != null) {
            List<AdInstance> stickerItemInfos = stickerController.getStickers();
            List<String> statisticsTags = new ArrayList<>();
            String tag;
            for (AdInstance stickerItem : stickerItemInfos) {
                if (stickerItem instanceof TaggedBitmap) {
                    tag = ((TaggedBitmap)stickerItem).getTag();
                    if (tag == null) continue;
                    // Keeps only the text after the last dot when at least two characters follow
                    // it: "a.b.xyz" becomes "xyz", while "abc.d" stays whole. Duplicates are
                    // checked on this shortened form, so "p1.star" and "p2.star" are listed once.
                    int index = tag.lastIndexOf(".");
                    if (index != -1 && index < tag.length() - 2) {
                        tag = tag.substring(index + 1);
                    }
                    if (!statisticsTags.contains(tag)) {
                        // A comma is added only between entries, never at the start.
                        if (stringBuilder.toString().length() > 0) {
                            stringBuilder.append(",");
                        }
                        statisticsTags.add(tag);
                        stringBuilder.append(tag);
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    public boolean initDrawables() {
        // True only when a controller exists and at least one sticker has been added.
        return stickerController != null && stickerController.getStickers().size() > 0;
    }

    @Override
    public String getStatisticsName() {
        return "sticker";
    }

}
