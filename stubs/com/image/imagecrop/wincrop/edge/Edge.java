// Stand-in for the image-crop library's Edge (not served): the four edges of the one crop window
// on screen, in the coordinates of the CropImageView that shows it.
package com.image.imagecrop.wincrop.edge;

public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float coordinate;

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public float getCoordinate() {
        return coordinate;
    }
}
