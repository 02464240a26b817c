/*
 * Gives the sticker, filter and resource directory names under neutral constant names.
 */
package com.almevio.module.store;

import unnamed.StickerConfig;
import unnamed.ResourceDirConfig;
import unnamed.FilterPresets;

public interface StoreKeys {

    String firstKey = StickerConfig.stickerDirName;
    String secondKey = FilterPresets.filterDirectory;
    String thirdKey = ResourceDirConfig.dirName;
}
