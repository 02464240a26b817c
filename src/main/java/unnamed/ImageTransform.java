package unnamed;

/**
 * Where StickerView.placeSticker puts a sticker: its center as fractions of the view's width and
 * height, its angle in degrees, and its width as a fraction of the view's width.
 */
public class ImageTransform {
    public final float xRatio;
    public final float yRatio;
    public final float rotation;
    public final float scale;

    public ImageTransform(float xRatio, float yRatio, float rotation, float scale) {
        this.xRatio = xRatio;
        this.yRatio = yRatio;
        this.rotation = rotation;
        this.scale = scale;
    }
}
