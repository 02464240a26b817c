/*
 * Ordered list of segments, each carrying an anchor, with indexed access to either. An
 * out-of-range index throws from the ArrayList. copy duplicates every segment, so the result
 * shares no points or anchors with this outline.
 */
package com.almevio.module.collage.bean;

import java.util.ArrayList;

public class Outline {
    private boolean closed;
    private ArrayList<Segment> segments = new ArrayList<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public boolean isClosed() {
        return closed;
    }

    public Segment getSegment(int i) {
        return this.segments.get(i);
    }

    public Anchor getAnchor(int i) {
        return this.segments.get(i).getAnchor();
    }

    public void addSegment(Segment seg) {
        segments.add(seg);
    }

    public int getSegmentCount() {
        return this.segments.size();
    }


    /**
     * Segment order is kept, so anchor i of the copy matches anchor i here.
     */
    public Outline copy() {
        Outline outline = new Outline();
        if (segments != null) {
            for (int i = 0; i < segments.size(); i++) {
                outline.addSegment(segments.get(i).copy());
            }
        }
        return outline;
    }
}
