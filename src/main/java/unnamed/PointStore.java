package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps PointF values in insertion order and reads them back by index.
 */
public class PointStore {
    private List<PointF> points = new ArrayList<>();

    public void addPoint(PointF point) {
        this.points.add(point);
    }

    public int getPointCount() {
        return this.points.size();
    }

    /**
     * An out-of-range index, including a negative one, returns a new (0, 0) point rather than
     * throwing. Changing that point doesn't affect the store.
     */
    public PointF getPoint(int index) {
        if (index < this.points.size() && index >= 0) {
            return this.points.get(index);
        }
        return new PointF(0.0f, 0.0f);
    }

    public void clear() {
        this.points.clear();
    }

}
