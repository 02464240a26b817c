package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker of a StickerView (the name is the decompiler's, not an ad's). It keeps the frame in
 * view coordinates, the base frame scaling starts from, two angles, the flip (scaleX / scaleY),
 * the alpha, and the eight handle rects that StickerView.updateHandles fills in.
 */
public abstract class AdInstance {
    private final RectF frame = new RectF();
    private final RectF baseFrame = new RectF();

    // rotation is the raw sum of all turns, angle the value it snaps to (see StickerView.rotateBy)
    private float rotation;
    private float angle;

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float alpha = 1.0f;

    private final RectF topLeftHandle = new RectF();
    private final RectF topRightHandle = new RectF();
    private final RectF bottomLeftHandle = new RectF();
    private final RectF bottomRightHandle = new RectF();
    private final RectF leftHandle = new RectF();
    private final RectF rightHandle = new RectF();
    private final RectF topHandle = new RectF();
    private final RectF bottomHandle = new RectF();

    /**
     * Width of the content, used for the aspect ratio of the frame.
     */
    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * The live frame; callers may change it in place.
     */
    public RectF getFrame() {
        return frame;
    }

    public void setBounds(RectF bounds) {
        frame.set(bounds);
    }

    public RectF getBaseFrame() {
        return baseFrame;
    }

    public void setBaseFrame(RectF base) {
        baseFrame.set(base);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Maps a view point into the unrotated space of the frame: the turn the sticker is drawn with
     * is undone around the frame's center.
     */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(-rotation, frame.centerX(), frame.centerY());
        return matrix;
    }

    public RectF getTopLeftHandle() {
        return topLeftHandle;
    }

    public RectF getTopRightHandle() {
        return topRightHandle;
    }

    public RectF getBottomLeftHandle() {
        return bottomLeftHandle;
    }

    public RectF getBottomRightHandle() {
        return bottomRightHandle;
    }

    public RectF getLeftHandle() {
        return leftHandle;
    }

    public RectF getRightHandle() {
        return rightHandle;
    }

    public RectF getTopHandle() {
        return topHandle;
    }

    public RectF getBottomHandle() {
        return bottomHandle;
    }

    // The top-left (delete) and bottom-right (rotate and scale) handles are always there.

    public boolean hasTopRightHandle() {
        return true;
    }

    public boolean hasBottomLeftHandle() {
        return true;
    }

    public boolean hasLeftHandle() {
        return true;
    }

    public boolean hasRightHandle() {
        return true;
    }

    public boolean hasTopHandle() {
        return true;
    }

    public boolean hasBottomHandle() {
        return true;
    }
}
