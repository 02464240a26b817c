package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.almevio.module.edit.view.TextChooseBarView;
import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;

/**
 * The text sticker of TextAdditiveView. The text is drawn into the sticker's bitmap, again after
 * each change of text, typeface or color; one line per '\n'.
 */
public class TextAdditiveBean extends BitmapHolder {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public TextAdditiveBean(String text) {
        super(null);
        paint.setTextSize(DisplayUtils.spToPx(OneApplication.getAppContext(), 32));
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setColor(TextChooseBarView.getDefaultColor(OneApplication.getAppContext()));
        this.text = text;
        render();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        render();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        render();
    }

    public void setColor(int color) {
        paint.setColor(color);
        render();
    }

    /**
     * Width of the drawn text; callers rescale the frame by the ratio of the new to the old value,
     * so the letters keep their size on screen.
     */
    public float getTextSize() {
        float width = 0;
        for (String line : text.split("\n")) {
            width = Math.max(width, paint.measureText(line));
        }
        return width;
    }

    private void render() {
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        int width = Math.max(1, (int) Math.ceil(getTextSize()));
        int height = Math.max(1, (int) Math.ceil(lineHeight * lines.length));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * lineHeight - metrics.ascent, paint);
        }
        setBitmap(bitmap);
    }
}
