/*
 * Parses the collage_data string array into groups of point outlines and stores them in
 * collageMap, keyed by template number. Each array entry is a comma-separated list of numbers. A
 * -1 opens a new segment, and the numbers after it are read as x,y pairs. Segments are gathered
 * into an Outline, which is closed and stored once it meets the rule for its key. Key 1 closes an
 * outline when it covers all four corners of the unit square, and any other key n closes it after
 * n segments.
 */
package unnamed;

import android.content.Context;

import com.almevio.camera.R;
import com.almevio.module.collage.bean.FloatPoint;
import com.almevio.module.collage.bean.Outline;
import com.almevio.module.collage.bean.Segment;
import com.app.OneApplication;
import com.selnorex.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CollageData {
    /**
     * Key is the 1-based position of the entry in R.array.collage_data; only loadCollageData
     * writes to it.
     */
    public static final HashMap<Integer, ArrayList<Outline>> collageMap = new HashMap<>();

    public static void loadCollageData() {
        // Parsing runs inside the Runnable given to ThreadHelper.executeConcurrent, so collageMap
        // is filled only when that Runnable runs, not necessarily before this method returns.
        ThreadHelper.executeConcurrent(new Runnable() {
            @Override
            public void run() {
                Context appContext = OneApplication.getAppContext();
                String[] points_string = appContext.getResources().getStringArray(R.array.collage_data);
                for (int i = 0; i < points_string.length; i++) {
                    int index = i + 1;
                    String[] arrPoint = points_string[i].split(",");
                    Double[] points = new Double[arrPoint.length];
                    for (int j = 0; j < arrPoint.length; j++) {
                        // A token that is not a number makes parseDouble throw, which ends the
                        // whole Runnable and leaves later entries unparsed.
                        points[j] = Double.parseDouble(arrPoint[j]);
                    }
                    collageMap.put(index, collectGroups(points, index));
                }
            }
        });

    }

    private static ArrayList<Outline> collectGroups(final Double[] points, int action_type) {
        ArrayList<Outline> outlines = new ArrayList<>();
        Outline outline = new Outline();
        for (int i = 0; i < points.length; i++) {
            // Comparing a Double with an int unboxes the Double, so only an exact -1.0 starts a
            // segment.
            if ((points[i] == -1)) {
                Segment segment = new Segment();
                // Reads pairs after the marker. It stops when fewer than two numbers remain, or at
                // a -1 in an x slot, where it sets i so the outer i++ lands on that marker.
                // Example: -1,0,0,1,0,1,1,-1 yields three points and resumes at index 7.
                for (int j = i + 1; j < points.length; j = j + 2) {
                    if (j + 1 > points.length - 1) {
                        break;
                    }
                    if (points[j] == -1) {
                        i = j - 1;
                        break;
                    }
                    Double x_d = points[j];
                    Double y_d = points[j + 1];
                    float x = x_d.floatValue();
                    float y = y_d.floatValue();
                    segment.addPoint(new FloatPoint(x, y));
                    if (j > points.length - 1) {
                        break;
                    }
                }
                // Segments with fewer than three points are dropped, but the closing check below
                // still runs.
                if (segment.getCount() >= 3) {
                    outline.addSegment(segment);
                }
                // For key 2, two kept segments make one outline. For key 1, segments accumulate
                // until their points include (0,0), (1,0), (0,1) and (1,1). An outline still open
                // when the numbers run out is not returned.
                if (action_type == 1) {
                    if (hasAllCorners(outline)) {
                        outlines.add(outline);
                        outline = new Outline();
                    }
                } else {
                    if (outline.getSegmentCount() == action_type) {
                        outlines.add(outline);
                        outline = new Outline();
                    }
                }

            }
        }
        return outlines;
    }

    /**
     * Same parsing as collectGroups, but every key, including 1, closes an outline after
     * action_type segments.
     */
    public static ArrayList<Outline> collectGroupsOfType(final Double[] points, int action_type) {
        ArrayList<Outline> outlines = new ArrayList<>();
        Outline outline = new Outline();
        for (int i = 0; i < points.length; i++) {
            if ((points[i] == -1)) {
                Segment segment = new Segment();
                for (int j = i + 1; j < points.length; j = j + 2) {
                    if (j + 1 > points.length - 1) {
                        break;
                    }
                    if (points[j] == -1) {
                        i = j - 1;
                        break;
                    }
                    Double x_d = points[j];
                    Double y_d = points[j + 1];
                    float x = x_d.floatValue();
                    float y = y_d.floatValue();
                    segment.addPoint(new FloatPoint(x, y));
                    if (j > points.length - 1) {
                        break;
                    }
                }
                if (segment.getCount() >= 3) {
                    outline.addSegment(segment);
                }
                if (outline.getSegmentCount() == action_type) {
                    outlines.add(outline);
                    outline = new Outline();
                }
            }
        }
        return outlines;
    }

    /**
     * Uses exact float comparison, so a corner counts only if a point is exactly 0 or 1 on both
     * axes; a null outline counts as incomplete.
     */
    private static boolean hasAllCorners(Outline outline) {
        if (outline == null) {
            return false;
        }
        boolean has_0_0 = false;
        boolean has_1_0 = false;
        boolean has_0_1 = false;
        boolean has_1_1 = false;
        int segments_count = outline.getSegmentCount();
        for (int i = 0; i < segments_count; i++) {
            Segment segment = outline.getSegment(i);
            int count_point = segment.getCount();
            for (int j = 0; j < count_point; j++) {
                FloatPoint point = segment.getPoint(j);
                if (point.x == 0 && point.y == 0) {
                    has_0_0 = true;
                }
                if (point.x == 1 && point.y == 0) {
                    has_1_0 = true;
                }
                if (point.x == 0 && point.y == 1) {
                    has_0_1 = true;
                }
                if (point.y == 1 && point.x == 1) {
                    has_1_1 = true;
                }
            }
        }
        if (has_0_0 && has_1_0 && has_0_1 && has_1_1) {
            return true;
        }
        return false;
    }
}
