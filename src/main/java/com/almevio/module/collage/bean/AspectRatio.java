/*
 * Value type for crop aspect ratios (width over height, a label and an icon resource), with a
 * fixed preset list. nextPreset cycles through that list, and it finds the current entry through
 * the value-based equals below, so any instance with the same three fields counts as the preset.
 */
package com.almevio.module.collage.bean;

import android.text.TextUtils;

import com.almevio.camera.R;

public class AspectRatio {
    public float ratio;
    public String label;
    public int iconRes;

    public AspectRatio(float ratio, String label, int iconRes) {
        this.ratio = ratio;
        this.label = label;
        this.iconRes = iconRes;
    }

    /**
     * VALUES sets the cycling order for nextPreset; SQUARE comes first, so it is both the start
     * and the wrap target.
     */
    public static class Presets {
        public static final AspectRatio SQUARE = new AspectRatio(1f, "1:1", R.drawable.icon_cutting_1to1);

        public static final AspectRatio RATIO_4_3 = new AspectRatio(4f / 3, "4:3", R.drawable.icon_cutting_4to3);

        public static final AspectRatio RATIO_3_4 = new AspectRatio(3f / 4, "3:4", R.drawable.icon_cutting_3to4);

        public static final AspectRatio RATIO_4_5 = new AspectRatio(4f / 5, "4:5", R.drawable.icon_cutting_4to5);

        public static final AspectRatio RATIO_16_9 = new AspectRatio(16f / 9, "16:9", R.drawable.icon_cutting_16to9);

        public static final AspectRatio RATIO_9_16 = new AspectRatio(9f / 16, "9:16", R.drawable.icon_cutting_9to16);

        public static final AspectRatio[] VALUES = {
                SQUARE,
                RATIO_4_3,
                RATIO_3_4,
                RATIO_4_5,
                RATIO_16_9,
                RATIO_9_16
        };
    }

    /**
     * Null, a ratio not in VALUES (index stays -1, then becomes 0) and the last preset all give
     * SQUARE. For example, RATIO_16_9 at index 4 gives RATIO_9_16, and RATIO_9_16 at index 5
     * becomes 6, which is past the end, so SQUARE is returned.
     */
    public static AspectRatio nextPreset(AspectRatio now) {
        if (now == null) return AspectRatio.Presets.SQUARE;
        int index = -1;
        for (int i = 0; i < AspectRatio.Presets.VALUES.length; i++) {
            AspectRatio p = AspectRatio.Presets.VALUES[i];
            if (p.equals(now)) {
                index = i;
            }
        }
        index = index + 1;
        if (index < 0 || index > AspectRatio.Presets.VALUES.length - 1) {
            return AspectRatio.Presets.SQUARE;
        }

        return AspectRatio.Presets.VALUES[index];
    }

    /**
     * All three fields must match; the ratio is compared with exact float equality, and
     * TextUtils.equals treats two null labels as equal.
     */
    public boolean equals(Object another) {
        if (!(another instanceof AspectRatio)) return false;
        AspectRatio ratio = (AspectRatio) another;
        return ratio.iconRes == iconRes && ratio.ratio == this.ratio && TextUtils.equals(ratio.label, label);
    }
}
