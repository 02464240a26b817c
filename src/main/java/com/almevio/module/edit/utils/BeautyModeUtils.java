/*
 * Treats ids 0 through 3 as beauty modes, and only id 1 as the slim mode.
 */
package com.almevio.module.edit.utils;

public class BeautyModeUtils {
    public static boolean isBeautyMode(int i) {
        return i == 0
                || i == 1
                || i == 2
                || i == 3;
    }

    public static boolean isSlimMode(int i) {
        return i == 1;
    }
}
