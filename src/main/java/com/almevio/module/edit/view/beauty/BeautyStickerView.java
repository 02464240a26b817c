package com.almevio.module.edit.view.beauty;

import android.graphics.Rect;

import unnamed.ImageTransform;
import unnamed.StickerView;

/**
 * Sticker controller of the body tools with two regions, a left and a right one, both shown with
 * their handles. The delete handle takes a region away, which disables it; on the last region it
 * brings the other one back instead.
 */
public class BeautyStickerView extends StickerView {
    private final ImageLayer leftLayer;
    private final ImageLayer rightLayer;

    public BeautyStickerView(Rect viewBounds, ImageLayer leftLayer, ImageLayer rightLayer) {
        super(viewBounds);
        this.leftLayer = leftLayer;
        this.rightLayer = rightLayer;
        setShowHandles(true);
        addLayer(leftLayer);
        addLayer(rightLayer);
    }

    private void addLayer(ImageLayer layer) {
        layer.setEnabledState(true);
        float x = layer == leftLayer ? 0.35f : 0.65f;
        addSticker(layer, new ImageTransform(x, 0.5f, 0.0f, 0.2f));
    }

    @Override
    public void removeSticker(int index) {
        if (stickers.size() > 1) {
            if (index >= 0 && index < stickers.size()) {
                ((ImageLayer) stickers.get(index)).setEnabledState(false);
            }
            super.removeSticker(index);
        } else {
            addLayer(stickers.contains(leftLayer) ? rightLayer : leftLayer);
        }
    }
}
