/*
 * Stores the tags of a single IFD keyed by tag id, together with the IFD's index and the offset of
 * the following IFD. ExifData keeps one per IFD slot and compares them through equals, which skips
 * tags that ExifTagFilter marks as ignored.
 */
package com.app.exif;

import java.util.HashMap;
import java.util.Map;

/**
 * IFD data
 */
class IfdData {

    /**
     * getIndices returns this array itself, so a caller writing into it would change it for every
     * later caller.
     */
    private static final int[] ifdIndices = {0, 1, 2, 3, 4};
    private final Map<Short, ExifTag> tags = new HashMap<>();
    private final int ifdIndex;
    private int nextIfdOffset = 0;

    IfdData(int ifdIndex) {
        this.ifdIndex = ifdIndex;
    }

    protected static int[] getIndices() {
        return ifdIndices;
    }

    protected ExifTag[] getTags() {
        // Builds a fresh array on each call; its order follows the hash map.
        return tags.values().toArray(new ExifTag[tags.size()]);
    }

    protected int getIfdIndex() {
        return ifdIndex;
    }

    protected ExifTag getTag(short tag) {
        return tags.get(tag);
    }

    protected ExifTag addTag(ExifTag tag) {
        // The tag is re-stamped with this IFD's index before storing. A tag whose id is already
        // present replaces the old one, which is returned.
        tag.setIfd(ifdIndex);
        return tags.put(tag.getId(), tag);
    }

    protected void removeTag(short tagId) {
        tags.remove(tagId);
    }

    /**
     * Returns number of tags in this IFD.
     */
    protected int getTagCount() {
        return tags.size();
    }

    /**
     * Set offset of next IFD.
     */
    protected void setNextIfdOffset(int offset) {
        nextIfdOffset = offset;
    }

    /**
     * Gets offset of next IFD.
     */
    protected int getNextIfdOffset() {
        return nextIfdOffset;
    }

    /**
     * Checks if tags in two IFDs are the same.
     */
    @Override
    public boolean equals(Object ifdData) {
        if (this == ifdData) {
            return true;
        }
        if (ifdData == null) {
            return false;
        }
        if (ifdData instanceof IfdData) {
            IfdData other = (IfdData) ifdData;
            // Ignored tags still count here, so two IFDs that differ only in how many ignored tags
            // they hold are unequal.
            if (other.getIfdIndex() != ifdIndex || other.getTagCount() != getTagCount()) {
                return false;
            }
            for (ExifTag t : other.getTags()) {
                // An id missing here makes the lookup return null, which is then passed to equals.
                if (!ExifTagFilter.isIgnoredTag(t.getId())) {
                    ExifTag tag = tags.get(t.getId());
                    if (!t.equals(tag)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
