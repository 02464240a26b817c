// Stand-in for the image-crop library's Handle (not served): the parts of the crop window a touch
// can drag.
package com.image.imagecrop.wincrop.handle;

public enum Handle {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
